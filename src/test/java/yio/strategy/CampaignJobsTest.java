/*
 * Drives the campaign through its menus with taps at points computed for the 800x480 window, and
 * checks progress as stored in the preferences under "campaign": a '#'-separated string with one
 * entry per level, "0" done, "1" open and "2" closed, as the reset test shows. The class rule
 * saves that entry before the tests and restores it after, because these tests overwrite and reset
 * it. Each test starts the game afresh with newGame and, where it depends on progress, resets it
 * through the dialog before opening the campaign.
 */
package yio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.button;
import static yio.strategy.GameHarness.frames;
import static yio.strategy.GameHarness.go;
import static yio.strategy.GameHarness.green;
import static yio.strategy.GameHarness.hold;
import static yio.strategy.GameHarness.model;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;
import static yio.strategy.GameHarness.preferences;
import static yio.strategy.GameHarness.press;
import static yio.strategy.GameHarness.red;
import static yio.strategy.GameHarness.settle;
import static yio.strategy.GameHarness.swipe;
import static yio.strategy.GameHarness.tap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import java.util.Arrays;

import yio.strategy.buttons.LevelChooseDialog;

/**
 * The campaign: its level grid, the levels it starts, restart within a level, and the reset of
 * its progress from the Info screen.
 */
public class CampaignJobsTest {

    @ClassRule
    public static final TestRule campaign = GameHarness.keptCampaign();


    /**
     * GameHarness.game is replaced by each newGame, so the dialog is looked up anew on every call.
     */
    private static LevelChooseDialog dialog() {
        return GameHarness.game.menuModelSpringy.getCampaignDialog();
    }


    /**
     * String.split drops trailing empty strings, so a stored string ending in '#' gives exactly
     * one element per level.
     */
    private static String[] saved() {
        return preferences().getString("campaign").split("#");
    }


    /** Taps the square in the given column and row of the grid's top visible rows. */
    private static void tapSquare(int column, int row) {
        Rect p = dialog().getPosition();
        // A square is 0.7 of the 800-pixel width over 6 columns, about 93.3 pixels, and the grid
        // starts 0.05*800 = 40 pixels right of and 0.02*480 = 9.6 pixels below the dialog's
        // corner; column 1, row 0 is tapped at p.x + 40 + 1.5*93.3 = p.x + 180 and p.y + 9.6 +
        // 46.7 = p.y + 56.3.
        float square = 0.7f * 800 / 6;
        tap(p.x + 0.05 * 800 + (column + 0.5) * square, p.y + 0.02 * 480 + (row + 0.5) * square);
        // Two more frames, as in press, so the selection has taken effect when this returns.
        frames(2);
    }


    private static void openCampaign() {
        // Buttons 3 then 30 open the level grid; the two extra settles run 120 frames more so the
        // dialog has stopped moving before tapSquare reads its position.
        go(3, 30);
        settle();
        settle();
    }


    @Test
    public void resetOnTheInfoScreenLeavesOnlyTheFirstLevelOpen() {
        onGame(() -> {
            String[] allDone = new String[240];
            Arrays.fill(allDone, "0");
            // All 240 entries are written as "0" with a trailing '#', and flushed before newGame
            // so the fresh game starts from that progress.
            preferences().putString("campaign", String.join("#", allDone) + "#");
            preferences().flush();
            newGame();
            // Buttons 4 then 17 reset from the Info screen; afterwards entry 0 reads "1" and the
            // other 239 read "2".
            go(4, 17);
            String[] saved = saved();
            assertEquals(240, saved.length);
            assertEquals("1", saved[0]);
            for (int i = 1; i < saved.length; i++) assertEquals("2", saved[i]);
        });
    }


    @Test
    public void campaignStartsOpenSeededLevelsAndAWinOpensTheNext() {
        onGame(() -> {
            newGame();
            // Resetting first makes the test independent of progress left by other tests: only
            // level 1 stays open.
            dialog().resetCampaignData();
            openCampaign();
            assertTrue(dialog().isVisible());
            assertEquals(240, dialog().getCompleteNumberOfLevels());

            // Level numbers run row * 6 + column + 1, so column 1, row 0 is level 2, still closed
            // after the reset; pressing 35 then starts no game and the button stays shown.
            tapSquare(1, 0);
            assertEquals(2, dialog().getCurrentSelectedLevelNumber());
            go(35);
            assertFalse(GameHarness.game.gameStarted);
            assertTrue(button(35).isVisible());

            tapSquare(0, 0);
            assertEquals(1, dialog().getCurrentSelectedLevelNumber());
            // Level 1 starts with six planets, difficulty 0, speed 0.5 and the plain red colour
            // for the computer.
            press(35);
            PlanetarySystemModel model = model();
            assertTrue(GameHarness.game.gameStarted);
            assertTrue(model.isGameCampaign);
            assertEquals(6, model.planets.size());
            assertEquals(0, model.getArtificialIntelligence().getDifficulty());
            assertEquals(0.5, model.getSpeedMultiplier(), 1e-9);
            assertSame(PlanetarySystemViewGdx.LIGHTER_RED, GameHarness.game.getPlanetarySystemView().secondPlayerLighterColor);
            // The six end positions are recorded to compare with a second start of the same level.
            double[] layout = new double[12];
            for (int i = 0; i < 6; i++) {
                layout[2 * i] = model.planets.get(i).endPosition.x;
                layout[2 * i + 1] = model.planets.get(i).endPosition.y;
            }
            settle();
            // 7 then 12 leave the level for the main menu; 35 is then pressed without a new tap,
            // and the replay must give the same layout within 1e-6.
            go(7, 12);
            openCampaign();
            press(35);
            for (int i = 0; i < 6; i++) {
                assertEquals(layout[2 * i], model.planets.get(i).endPosition.x, 1e-6);
                assertEquals(layout[2 * i + 1], model.planets.get(i).endPosition.y, 1e-6);
            }

            settle();
            // Making the only red planet neutral leaves green alone, which after a settle ends the
            // level as a win: 47 and 53 show, 49 does not, entry 0 becomes "0" and entry 40
            // becomes "1".
            red().appurtenance = Planet.APPURTENANCE_NEUTRAL;
            settle();
            assertTrue(button(47).isVisible());
            assertTrue(button(53).isVisible());
            assertFalse(button(49) != null && button(49).isVisible());
            assertEquals("0", saved()[0]);
            assertEquals("1", saved()[40]);
            // 53 selects level 2 and starts it at once, again with six planets.
            press(53);
            assertEquals(2, dialog().getCurrentSelectedLevelNumber());
            assertTrue(GameHarness.game.gameStarted);
            assertEquals(6, model.planets.size());
        });
    }


    @Test
    public void campaignGridScrollsWithinItsRows() {
        onGame(() -> {
            newGame();
            openCampaign();
            Rect p = dialog().getPosition();
            double x = p.x + p.width / 2;
            // Eight upward swipes of 70% of the dialog's height, then 200 frames for the motion to
            // stop, scroll the grid to its end; row 36 is then the top visible row, so its first
            // square is level 36 * 6 + 1 = 217.
            for (int i = 0; i < 8; i++) {
                swipe(x, p.y + 0.9 * p.height, x, p.y + 0.2 * p.height);
                frames(5);
            }
            frames(200);
            tapSquare(0, 0);
            assertEquals(36 * 6 + 1, dialog().getCurrentSelectedLevelNumber());
        });
    }


    @Test
    public void bossLevelsAreEveryTenthWithTheirOwnColoursDifficultyAndSpeed() {
        onGame(() -> {
            newGame();
            dialog().resetCampaignData();
            // Squares are addressed as column then row, as in tapSquare: writing GRID_YELLOW into
            // columns 3 and 4 of row 1 and saving makes levels 10 and 11 startable without winning
            // what comes before them.
            dialog().setGridSquare(3, 1, LevelChooseDialog.GRID_YELLOW);
            dialog().setGridSquare(4, 1, LevelChooseDialog.GRID_YELLOW);
            dialog().saveCampaignData();
            PlanetarySystemViewGdx view = GameHarness.game.getPlanetarySystemView();
            openCampaign();
            tapSquare(3, 1);
            assertEquals(10, dialog().getCurrentSelectedLevelNumber());
            press(35);
            // Level 10, a tenth level, differs from level 1: red 0.9 and blue 0.7 in its colour,
            // the boss texture, difficulty 2 and speed 0.75.
            assertEquals(0.9f, view.secondPlayerLighterColor.r, 1e-6);
            assertEquals(0.7f, view.secondPlayerLighterColor.b, 1e-6);
            assertSame(view.bossPlanetTextureRegion, view.currentTextureRegionForSecondPlayer);
            assertEquals(2, model().getArtificialIntelligence().getDifficulty());
            assertEquals(0.75, model().getSpeedMultiplier(), 1e-9);

            settle();
            go(7, 12);
            openCampaign();
            tapSquare(4, 1);
            assertEquals(11, dialog().getCurrentSelectedLevelNumber());
            press(35);
            // Level 11 is back to the plain red colour and texture, with difficulty 1.
            assertSame(PlanetarySystemViewGdx.LIGHTER_RED, view.secondPlayerLighterColor);
            assertSame(view.redPlanetTextureRegion, view.currentTextureRegionForSecondPlayer);
            assertEquals(1, model().getArtificialIntelligence().getDifficulty());
        });
    }


    @Test
    public void restartInACampaignLevelGivesBackItsStartPlanets() {
        onGame(() -> {
            newGame();
            dialog().resetCampaignData();
            openCampaign();
            tapSquare(0, 0);
            press(35);
            PlanetarySystemModel model = model();
            Planet green = green(), red = red();
            // hold sets both owned planets to 7 units and 7 shield and stops their clocks, so
            // neither grows between the restart and the checks.
            hold(green, 7, 7);
            hold(red, 7, 7);
            settle();
            go(7);
            // 10 in the in-game menu restarts: the planets remain the same objects, owned ones at
            // 7 units and neutral ones at 3, one planet per side.
            press(10);
            assertSame(green, green());
            assertSame(red, red());
            for (Planet planet : model.planets) {
                assertEquals(planet == green || planet == red ? 7 : 3, planet.numberOfUnitsInside);
            }
            assertEquals(1, model.howManyGreenPlanets());
            assertEquals(1, model.howManyRedPlanets());
            settle();
            // No end-game screen follows, and the game keeps running.
            assertNull(button(47));
            assertTrue(GameHarness.game.gameStarted);
        });
    }
}
