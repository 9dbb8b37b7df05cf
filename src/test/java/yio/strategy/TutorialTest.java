/*
 * Plays the tutorial through its seven phases: expectTip waits for each phase's tip, checks its
 * lines against the language string and dismisses it, then the test does the step that tip asks
 * for. Unit counts are set directly so the capture and the upgrade succeed without waiting for
 * growth.
 */
package yio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.button;
import static yio.strategy.GameHarness.go;
import static yio.strategy.GameHarness.green;
import static yio.strategy.GameHarness.model;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;
import static yio.strategy.GameHarness.quietNeighbour;
import static yio.strategy.GameHarness.runUntil;
import static yio.strategy.GameHarness.settle;
import static yio.strategy.GameHarness.swipe;
import static yio.strategy.GameHarness.tap;

import org.junit.Test;

import java.util.Arrays;

/**
 * The tutorial: a tip for each phase, shown once the player has done what the last one asked.
 */
public class TutorialTest {

    /** Runs the game until the phase's tip is up, checks its lines, and resumes with OK. */
    private static void expectTip(int phase, String key) {
        TutorialTips tips = model().tutorialTips;
        // runUntil stops on the condition or at its limit of 5000; the two asserts after it then
        // fail naming the phase if the tip never came.
        runUntil(() -> tips.currentPhase == phase && tips.showedPhaseMessage, 5000);
        assertEquals(phase, tips.currentPhase);
        assertTrue("tip of phase " + phase + " is shown", tips.showedPhaseMessage);
        settle();
        assertTrue(button(45).isVisible());
        String tip = GameHarness.game.getLanguagesManager().getString(key);
        // A tip is one language string whose lines are separated by '/'.
        assertEquals(Arrays.asList(tip.split("/")), button(45).getText());
        go(46);
    }


    @Test
    public void tipsFollowThePlayersStepsAndOkResumes() {
        onGame(() -> {
            newGame();
            go(3, 31);
            Planet green = green(), target = quietNeighbour(green);
            expectTip(1, "tutorial_select");
            tap(green);
            expectTip(2, "tutorial_capture");
            // Thirty units are enough to take the neighbour with one tap, which the assert after
            // tip 3 relies on.
            green.numberOfUnitsInside = 30;
            tap(target);
            expectTip(3, "tutorial_auto_attack");
            assertTrue(target.isGreen());
            swipe(green.x, green.y, target.x, target.y);
            expectTip(4, "tutorial_undo");
            tap(green);
            tap(green);
            expectTip(5, "tutorial_upgrade_economy");
            // Twelve units cover the 10 that the economy upgrade costs, as RulesTest shows.
            green.numberOfUnitsInside = 12;
            tap(green);
            settle();
            go(51);
            // Tips 6 and 7 follow with no action besides the go(46) at the end of each expectTip.
            expectTip(6, "tutorial_tactics");
            expectTip(7, "tutorial_end");
        });
    }
}
