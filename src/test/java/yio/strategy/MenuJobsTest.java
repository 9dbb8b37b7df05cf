/*
 * Drives the menus of a fresh game inside onGame and checks, by button id, which buttons are shown
 * or gone and what titles they carry after each sequence passed to go. One case reads the main
 * screen's particle list by reflection to see that it moves between frames. The exit case runs in
 * a separate JVM, and each other case calls newGame first, so no menu state carries over between
 * them.
 */
package yio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.assertGone;
import static yio.strategy.GameHarness.assertShown;
import static yio.strategy.GameHarness.button;
import static yio.strategy.GameHarness.frames;
import static yio.strategy.GameHarness.go;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The menu jobs: start, info, game mode, skirmish settings, back buttons and exit.
 */
public class MenuJobsTest {

    @Test
    public void startOpensTheMainMenuWithMovingParticles() {
        onGame(() -> {
            newGame();
            // Pins the display size the game runs with to 800 by 480.
            assertEquals(800, Gdx.graphics.getWidth());
            assertEquals(480, Gdx.graphics.getHeight());
            assertShown(3, 4, 5, 6);
            assertEquals("Info", button(4).getTitle());
            assertEquals("Exit", button(5).getTitle());
            assertFalse(button(6).getTitle().isEmpty());
            // The same Vector is read again after the frames, and the test passes if its first
            // element's x or y differs from the values saved before them.
            Vector<Particle> particles = particles();
            assertFalse(particles.isEmpty());
            double x = particles.get(0).x, y = particles.get(0).y;
            frames(5);
            assertTrue(particles.get(0).x != x || particles.get(0).y != y);
        });
    }


    @SuppressWarnings("unchecked")
    private static Vector<Particle> particles() {
        try {
            // The field is private to YioGdxGame, hence setAccessible; a missing field or denied
            // access is rethrown as an AssertionError, so the test fails with the cause and needs
            // no throws clause.
            Field field = YioGdxGame.class.getDeclaredField("mainScreenParticles");
            field.setAccessible(true);
            return (Vector<Particle>) field.get(GameHarness.game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }


    @Test
    public void infoShowsTheInfoLinesAndBackLeadsToTheMainMenu() {
        onGame(() -> {
            YioGdxGame game = newGame();
            go(4);
            assertShown(1, 2, 17);
            // The expected lines come from the language string split on '#'; more than one piece
            // is required, so the comparison cannot pass on a string without separators.
            List<String> lines = Arrays.asList(game.getLanguagesManager().getString("info_array").split("#"));
            assertTrue(lines.size() > 1);
            assertEquals(lines, button(1).getText());
            go(2);
            assertShown(3, 4, 5, 6);
            assertGone(1, 2, 17);
        });
    }


    @Test
    public void playOffersTheGameModes() {
        onGame(() -> {
            newGame();
            go(3);
            assertShown(30, 31, 32, 33);
            assertEquals("Campaign", button(30).getTitle());
            assertEquals("Tutorial", button(31).getTitle());
            assertEquals("Skirmish", button(32).getTitle());
            assertGone(4, 5);
        });
    }


    @Test
    public void eachSkirmishSettingCyclesThroughFourTitles() {
        onGame(() -> {
            newGame();
            go(3, 32);
            assertShown(13, 14, 15, 16, 21, 22, 23);
            // For each setting 21 to 23, four presses must show four distinct titles and end back
            // on the first title, so each setting is a cycle of exactly four.
            for (int id = 21; id <= 23; id++) {
                String first = button(id).getTitle();
                Set<String> titles = new HashSet<>();
                for (int i = 0; i < 4; i++) {
                    titles.add(button(id).getTitle());
                    go(id);
                }
                assertEquals(4, titles.size());
                assertEquals(first, button(id).getTitle());
            }
        });
    }


    @Test
    public void backButtonsLeadToTheMenuTheyName() {
        onGame(() -> {
            newGame();
            // Each go sequence ends on the button expected to lead back, and the ids asserted
            // after it are those of the menu it should open: the main menu after 33 and after the
            // long path ending in 26, the mode menu after 15 and 34.
            go(3, 33);
            assertShown(3, 4, 5);
            go(3, 32, 15);
            assertShown(30, 31, 32);
            go(30, 34);
            assertShown(30, 31, 32);
            go(32, 13, 7, 11, 49, 26);
            assertShown(3, 4, 5);
            assertGone(27, 28, 29);
        });
    }


    @Test
    public void exitEndsTheProgram() throws Exception {
        // Runs ExitRun in a child JVM with the same class path and inherited output, so ending
        // that process leaves the test run alive; it must finish within two minutes with status 0.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), ExitRun.class.getName()).inheritIO().start();
        assertTrue(process.waitFor(2, TimeUnit.MINUTES));
        assertEquals(0, process.exitValue());
    }
}
