/*
 * Exercises the campaign dialog's save, load and level-completion logic on a grid of 6 columns by
 * 40 rows, checking both the in-memory grid and the preference string of 240 entries separated by
 * '#'. Each case fetches the dialog from a fresh game, and the class rule wraps all of them once.
 */
package yio.strategy.buttons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.go;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;
import static yio.strategy.GameHarness.preferences;
import static yio.strategy.GameHarness.press;
import static yio.strategy.GameHarness.tap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import yio.strategy.GameHarness;
import yio.strategy.Rect;

/**
 * The campaign's progress as it is saved in the preferences and read back.
 */
public class CampaignDataTest {

    @ClassRule
    public static final TestRule campaign = GameHarness.keptCampaign();


    private static LevelChooseDialog dialog() {
        return newGame().getPlanetarySystemModel().getMenuModelSpringy().getCampaignDialog();
    }


    @Test
    public void progressIsSavedAndReadBack() {
        onGame(() -> {
            LevelChooseDialog dialog = dialog();
            dialog.resetCampaignData();
            dialog.setGridSquare(0, 0, LevelChooseDialog.GRID_GREEN);
            dialog.setGridSquare(5, 39, LevelChooseDialog.GRID_YELLOW);
            dialog.saveCampaignData();
            // Copies each column, since later setGridSquare calls write into the same arrays the
            // dialog keeps.
            int[][] saved = new int[6][];
            for (int i = 0; i < 6; i++) saved[i] = dialog.campaignGrid[i].clone();
            dialog.setGridSquare(0, 0, LevelChooseDialog.GRID_RED);
            dialog.setGridSquare(5, 39, LevelChooseDialog.GRID_RED);
            // Loading must bring back the saved green and yellow squares over the red ones.
            dialog.loadCampaignData();
            assertArrayEquals(saved, dialog.campaignGrid);
        });
    }


    @Test
    public void aCorruptSavedStringStartsTheCampaignAfresh() {
        onGame(() -> {
            LevelChooseDialog dialog = dialog();
            // A short string with a non-number is rejected: loading resets the grid, opening only
            // the first square, and writes all 240 entries back.
            preferences().putString("campaign", "0#0#x#");
            dialog.loadCampaignData();
            assertEquals(LevelChooseDialog.GRID_YELLOW, dialog.campaignGrid[0][0]);
            assertEquals(LevelChooseDialog.GRID_RED, dialog.campaignGrid[0][1]);
            assertEquals(240, preferences().getString("campaign").split("#").length);
        });
    }


    @Test
    public void aWonLevelOpensTheFirstOfTheNextRowAfterTheLastColumn() {
        onGame(() -> {
            LevelChooseDialog dialog = dialog();
            dialog.resetCampaignData();
            dialog.selectionX = 5;
            dialog.selectionY = 0;
            dialog.levelCompletedActions();
            assertEquals(LevelChooseDialog.GRID_GREEN, dialog.campaignGrid[5][0]);
            assertEquals(LevelChooseDialog.GRID_YELLOW, dialog.campaignGrid[0][1]);
            // Finishing column 5 of row 0 opens column 0 of row 1; levels are numbered row by row
            // from 1, so that is 1 * 6 + 0 + 1 = 7.
            assertEquals(7, dialog.getCurrentSelectedLevelNumber());

            dialog.selectionX = 5;
            dialog.selectionY = 39;
            dialog.levelCompletedActions();
            // The last square gives 39 * 6 + 5 + 1 = 240; the saved string is ordered by column, x
            // * 40 + y, so it sits at entry 239.
            assertEquals(240, dialog.getCurrentSelectedLevelNumber());
            assertEquals("0", preferences().getString("campaign").split("#")[5 * 40 + 39]);
        });
    }


    @Test
    public void aTapOnTheFirstRowWhileTheGridSpringsBackFromAboveSelectsThatRow() {
        onGame(() -> {
            LevelChooseDialog dialog = dialog();
            dialog.resetCampaignData();
            go(3, 30);
            // Shifts the grid two square sizes above its top; the tap near the upper edge of the
            // first row's squares must still pick level 1, and press(35) then starts the game.
            dialog.verticalPos = -2 * dialog.squareSize;
            Rect p = dialog.getPosition();
            tap(p.x + dialog.horizontalIndent + dialog.squareSize / 2, p.y + dialog.verticalIndent + dialog.squareSize / 10);
            assertEquals(1, dialog.getCurrentSelectedLevelNumber());
            press(35);
            assertTrue(GameHarness.game.gameStarted);
        });
    }
}
