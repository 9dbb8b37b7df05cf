/*
 * Task to upgrade a planet to shield. It can run once the target's own units reach the model's
 * shield price, and it equals any shield task on the same planet.
 */
package yio.strategy.ai;

import yio.strategy.Planet;

public class TaskUpgradePlanetToShield extends Task {


    public TaskUpgradePlanetToShield(Planet executorPlanet, Planet targetPlanet) {
        super(executorPlanet, targetPlanet);
    }


    @Override
    public boolean equalsTask(Task task2) {
        return task2 instanceof TaskUpgradePlanetToShield && task2.targetPlanet == targetPlanet;
    }


    @Override
    public boolean canBeMadeRightNow() {
        // Only the target's units count, and reaching the price exactly is enough.
        return targetPlanet.getNumberOfUnitsInside() >= targetPlanet.getPlanetarySystemModel().getUpgradePriceShield();
    }
}
