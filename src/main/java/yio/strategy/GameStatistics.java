/*
 * Counts captured bases, launched starships, won fights and upgrades separately for player and
 * computer, plus start and finish times in milliseconds.
 */
package yio.strategy;

public class GameStatistics {

    int playerCapturedBases;
    int playerLaunchedStarships;
    int playerWonFights;
    int computerCapturedBases;
    int computerLaunchedStarships;
    int computerWonFights;
    int playerUpgradesMade;
    int computerUpgradesMade;
    long gameStarted;
    long gameFinished;

    public void defaultValues(){
        playerCapturedBases = 0;
        playerLaunchedStarships = 0;
        playerWonFights = 0;
        computerCapturedBases = 0;
        computerLaunchedStarships = 0;
        computerWonFights = 0;
        playerUpgradesMade = 0;
        computerUpgradesMade = 0;
        // Resetting also stamps the start time, while gameFinished keeps its previous value.
        gameStarted = System.currentTimeMillis();
    }


}
