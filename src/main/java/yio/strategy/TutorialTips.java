/*
 * Walks a tutorial through seven phases and shows one tip per phase. checkForPhaseChange tests the
 * current phase's goal against the planetary model and advances through changePhase. It then calls
 * checkForMenu, which shows the phase's localized tip once its cooldown has passed. changePhase
 * resets both the timer and the shown flag, so each phase gets a single tip after a pause.
 */
package yio.strategy;

import java.util.StringTokenizer;
import java.util.Vector;

public class TutorialTips {

    private final int PHASE_SELECT_YOUR_PLANET = 1;
    private final int PHASE_CAPTURE_PLANET = 2;
    private final int PHASE_SET_AUTO_ATTACK = 3;
    private final int PHASE_UNDO_AUTO_ATTACK = 4;
    private final int PHASE_UPGRADE_TO_ECONOMY = 5;
    private final int PHASE_TACTICS = 6;
    private final int PHASE_THE_END = 7;

    PlanetarySystemModel planetarySystemModel;
    MenuModelSpringy menuModelSpringy;
    LanguagesManager languagesManager;
    int currentPhase;
    /**
     * coolDown is the pause before a phase's tip appears, and lastTimePhaseChanged marks when that
     * pause began.
     */
    long coolDown, lastTimePhaseChanged;
    boolean showedPhaseMessage;


    public TutorialTips(PlanetarySystemModel planetarySystemModel, MenuModelSpringy menuModelSpringy) {
        this.planetarySystemModel = planetarySystemModel;
        this.menuModelSpringy = menuModelSpringy;
        languagesManager = menuModelSpringy.languagesManager;

        currentPhase = PHASE_SELECT_YOUR_PLANET;

        coolDown = 1000; // time for self-reflection after each replica

        // Pushed into the future so the first tip waits twice the cooldown: it appears only once
        // more than 2000 ms have passed since construction.
        lastTimePhaseChanged = System.currentTimeMillis() + coolDown;
    }


    public Vector<String> makeVector(String inputString) {
        Vector<String> vector = new Vector<String>();
        // Tips separate their lines with slashes. StringTokenizer drops empty tokens, so "a//b"
        // yields two lines.
        StringTokenizer stringTokenizer = new StringTokenizer(inputString, "/");
        while (stringTokenizer.hasMoreTokens()) {
            vector.add(stringTokenizer.nextToken());
        }
        return vector;
    }


    private void showTutorialTip(String someText) {
        menuModelSpringy.createTutorialTip(makeVector(someText));
        // Set so that checkForMenu does not show the same phase's tip again.
        showedPhaseMessage = true;
    }


    private void checkForMenu() {
        if (showedPhaseMessage) return;
        // Strictly more than coolDown must pass since the phase began.
        if (System.currentTimeMillis() - lastTimePhaseChanged <= coolDown) return;

        switch (currentPhase) {
            case PHASE_SELECT_YOUR_PLANET:
                showTutorialTip(languagesManager.getString("tutorial_select"));
                break;
            case PHASE_CAPTURE_PLANET:
                showTutorialTip(languagesManager.getString("tutorial_capture"));
                break;
            case PHASE_SET_AUTO_ATTACK:
                showTutorialTip(languagesManager.getString("tutorial_auto_attack"));
                break;
            case PHASE_UNDO_AUTO_ATTACK:
                showTutorialTip(languagesManager.getString("tutorial_undo"));
                break;
            case PHASE_UPGRADE_TO_ECONOMY:
                showTutorialTip(languagesManager.getString("tutorial_upgrade_economy"));
                break;
            case PHASE_TACTICS:
                showTutorialTip(languagesManager.getString("tutorial_tactics"));
                break;
            case PHASE_THE_END:
                showTutorialTip(languagesManager.getString("tutorial_end"));
                break;
        }
    }


    private void changePhase() {
        // The phase constants are consecutive, so incrementing moves to the next phase. Nothing
        // calls this from PHASE_THE_END, so the phase never goes past 7.
        currentPhase++;
        lastTimePhaseChanged = System.currentTimeMillis();
        showedPhaseMessage = false;
    }


    public void checkForPhaseChange() {
        switch (currentPhase) {
            case PHASE_SELECT_YOUR_PLANET:
                if (planetarySystemModel.getSelectedPlanet() != null) changePhase();
                break;
            case PHASE_CAPTURE_PLANET:
                if (planetarySystemModel.howManyGreenPlanets() >= 2) changePhase();
                break;
            case PHASE_SET_AUTO_ATTACK:
                if (planetarySystemModel.howManyGreenAutoAttacks() > 0) changePhase();
                break;
            case PHASE_UNDO_AUTO_ATTACK:
                // This phase is only reached after an auto attack was set in the previous phase,
                // so it waits for the player to remove every green auto attack.
                if (planetarySystemModel.howManyGreenAutoAttacks() == 0) changePhase();
                break;
            case PHASE_UPGRADE_TO_ECONOMY:
                if (planetarySystemModel.greenHasAtLeastOneEconomyPlanet()) changePhase();
                break;
            case PHASE_TACTICS:
                // This phase is timed rather than goal-based: the tactics tip shows after 1000 ms
                // and the phase ends after 1500 ms.
                if (System.currentTimeMillis() - lastTimePhaseChanged > 1.5f * coolDown) changePhase();
                break;
            case PHASE_THE_END:
                break;
        }
        // Runs in the same call as any phase change, yet the new tip still waits out the fresh
        // cooldown.
        checkForMenu();
    }
}
