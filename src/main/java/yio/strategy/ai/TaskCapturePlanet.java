/*
 * Task to capture a planet. It can run once the executor holds strictly more units than the target
 * can defend with, and it equals any other capture task aimed at the same planet.
 */
package yio.strategy.ai;

import yio.strategy.Planet;

public class TaskCapturePlanet extends Task {


    public TaskCapturePlanet(Planet executorPlanet, Planet targetPlanet) {
        super(executorPlanet, targetPlanet);
    }


    @Override
    public boolean equalsTask(Task task) {
        return task instanceof TaskCapturePlanet && task.targetPlanet == targetPlanet;
    }


    @Override
    public boolean canBeMadeRightNow() {
        // Neutral targets are compared with units plus shield, owned ones with
        // getPlanetMaxAvailableDefense. A tie fails: 10 units against 10 defense gives false. The
        // executor must be non-null here.
        return targetPlanet.isNeutral() ?
                executorPlanet.getNumberOfUnitsInside() > targetPlanet.unitsPlusShield()
                :
                executorPlanet.getNumberOfUnitsInside() > ArtificialIntelligence.getPlanetMaxAvailableDefense(targetPlanet);
    }
}
