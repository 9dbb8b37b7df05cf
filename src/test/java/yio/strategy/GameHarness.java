package yio.strategy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import yio.strategy.buttons.MenuButtonSpringy;

/**
 * Runs the game by its desktop start, in one window for all tests, and drives it frame by frame on
 * the game's thread, with touches from a stand-in Input.
 */
public class GameHarness {

    public static final Input input = mock(Input.class);
    public static YioGdxGame game;
    private static String keptCampaign;


    /** Runs body on the game's thread, with the stand-in as Gdx.input, and waits for it. */
    public static void onGame(Runnable body) {
        start();
        FutureTask<Void> task = new FutureTask<>(() -> {
            Input real = Gdx.input;
            Gdx.input = input;
            try {
                body.run();
            } finally {
                Gdx.input = real;
            }
        }, null);
        Gdx.app.postRunnable(task);
        try {
            task.get(3, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private static synchronized void start() {
        if (Gdx.app != null) return;
        Thread thread = new Thread(() -> DesktopLauncher.main(new String[0]));
        thread.setDaemon(true);
        thread.start();
        long deadline = System.currentTimeMillis() + 60000;
        while (Gdx.app == null && System.currentTimeMillis() < deadline) sleep(10);
        if (Gdx.app == null) throw new IllegalStateException("the desktop start opened no window");
    }


    /** Starts the game afresh, as the engine does, and runs it until the main menu stands. */
    public static YioGdxGame newGame() {
        reset(input);
        game = (YioGdxGame) Gdx.app.getApplicationListener();
        Gdx.input = Gdx.app.getInput();
        game.create();
        Gdx.input = input;
        sleep(110);
        settle();
        return game;
    }


    /**
     * Runs one frame and waits until it is drawn, as the window's buffer swap does after each
     * frame; without it, the software renderer can gather many frames' drawing into one long stall.
     */
    public static void render() {
        game.render();
        Gdx.gl.glFinish();
    }


    public static void frames(int n) {
        for (int i = 0; i < n; i++) render();
    }


    /** Renders frames for about ms milliseconds. */
    public static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) render();
    }


    /** Renders frames until done holds, or at most for about ms milliseconds. */
    public static void runUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) render();
    }


    public static void settle() {
        frames(60);
    }


    public static MenuButtonSpringy button(int id) {
        return game.menuModelSpringy.getButtonById(id);
    }


    public static PlanetarySystemModel model() {
        return game.getPlanetarySystemModel();
    }


    /** Presses a button where it stands; its reaction has run when this returns. */
    public static void press(int id) {
        Rect p = button(id).getPosition();
        tap(p.x + p.width / 2, p.y + p.height / 2);
        frames(2);
    }


    /** Presses the buttons one after another, letting each new menu settle. */
    public static void go(int... ids) {
        for (int id : ids) {
            press(id);
            settle();
        }
    }


    public static void tap(double x, double y) {
        down(x, y);
        render();
        up();
        render();
    }


    public static void tap(Planet planet) {
        tap(planet.x, planet.y);
    }


    /** A single finger put down at one point, moved to another, and lifted there. */
    public static void swipe(double x1, double y1, double x2, double y2) {
        down(x1, y1);
        render();
        when(input.justTouched()).thenReturn(false);
        for (int i = 1; i <= 5; i++) {
            pointer(0, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            render();
        }
        up();
        render();
    }


    public static void down(double x, double y) {
        when(input.justTouched()).thenReturn(true);
        when(input.isTouched()).thenReturn(true);
        pointer(0, x, y);
    }


    public static void pointer(int i, double x, double y) {
        when(input.isTouched(i)).thenReturn(true);
        when(input.getX(i)).thenReturn((int) x);
        when(input.getY(i)).thenReturn((int) y);
        if (i > 0) return;
        when(input.getX()).thenReturn((int) x);
        when(input.getY()).thenReturn((int) y);
    }


    public static void up() {
        when(input.justTouched()).thenReturn(false);
        when(input.isTouched()).thenReturn(false);
        when(input.isTouched(0)).thenReturn(false);
        when(input.isTouched(1)).thenReturn(false);
    }


    /** Starts a skirmish from the main menu with the given difficulty, and runs until it is zoomed in. */
    public static void startSkirmish(int difficulty) {
        go(3, 32);
        model().getArtificialIntelligence().setDifficulty(difficulty);
        press(13);
        settle();
        frames(60);
    }


    public static Planet green() {
        for (Planet planet : model().planets) if (planet.isGreen()) return planet;
        return null;
    }


    public static Planet red() {
        for (Planet planet : model().planets) if (planet.isRed()) return planet;
        return null;
    }


    /**
     * Sets units and shield, and stops the planet's clocks, so that neither grows however long frames
     * and flights take, until the planet changes hands or startClocks runs.
     */
    public static void hold(Planet planet, int units, int shield) {
        planet.numberOfUnitsInside = units;
        planet.shield = shield;
        planet.lastTimeUnitProduced = planet.lastTimeRegeneratedShield = Long.MAX_VALUE;
    }


    /** Starts the planet's clocks from now, as the game does when a planet changes hands. */
    public static void startClocks(Planet planet) {
        planet.lastTimeUnitProduced = planet.lastTimeRegeneratedShield = System.currentTimeMillis();
    }


    /** Runs the game until no ship flies. */
    public static void flyAll() {
        for (int i = 0; i < 2000 && !model().starships.isEmpty(); i++) render();
    }


    /** A neutral neighbour of the planet that borders no red planet, so the computer leaves it be. */
    public static Planet quietNeighbour(Planet planet) {
        for (Planet neighbour : planet.neighbourPlanets) {
            if (neighbour.isNeutral() && neighbour.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED) == null) return neighbour;
        }
        return null;
    }


    /** The campaign progress the game keeps in its preferences. */
    public static Preferences preferences() {
        return Gdx.app.getPreferences("prefs");
    }


    /** Keeps the saved campaign progress while a test class runs, and puts it back after. */
    public static TestRule keptCampaign() {
        return new ExternalResource() {
            @Override
            protected void before() {
                onGame(() -> keptCampaign = preferences().getString("campaign", null));
            }


            @Override
            protected void after() {
                onGame(() -> {
                    if (keptCampaign == null) preferences().remove("campaign");
                    else preferences().putString("campaign", keptCampaign);
                    preferences().flush();
                });
            }
        };
    }


    public static void assertShown(int... ids) {
        for (int id : ids) {
            assertTrue("button " + id + " is shown", button(id).isVisible());
            assertNotNull("button " + id + " is drawn", button(id).getTextureRegion());
        }
    }


    public static void assertGone(int... ids) {
        for (int id : ids) assertFalse("button " + id + " is gone", button(id) != null && button(id).isVisible());
    }


    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
