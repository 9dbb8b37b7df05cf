/*
 * Task to upgrade a planet to economy. It can run once the target's own units reach the model's
 * economy price, and it equals any economy task on the same planet.
 */
package yio.strategy.ai;

import yio.strategy.Planet;

public class TaskUpgradePlanetToEconomy extends Task {


    public TaskUpgradePlanetToEconomy(Planet executorPlanet, Planet targetPlanet) {
        super(executorPlanet, targetPlanet);
    }


    @Override
    public boolean equalsTask(Task task) {
        return task instanceof TaskUpgradePlanetToEconomy && task.targetPlanet == targetPlanet;
    }


    @Override
    public boolean canBeMadeRightNow() {
        // Only the target's units count, and reaching the price exactly is enough.
        return targetPlanet.getNumberOfUnitsInside() >= targetPlanet.getPlanetarySystemModel().getUpgradePriceEconomy();
    }
}
