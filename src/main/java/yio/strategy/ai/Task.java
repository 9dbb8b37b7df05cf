/*
 * Abstract AI task naming the planet to act on and an optional executor planet. When an executor
 * is given, the constructor also looks up the link between the two planets once and keeps it.
 */
package yio.strategy.ai;

import yio.strategy.Planet;
import yio.strategy.PlanetaryLink;

abstract class Task {
    Planet executorPlanet;
    final Planet targetPlanet;
    private PlanetaryLink link;


    Task(Planet executorPlanet, Planet targetPlanet) {
        this.executorPlanet = executorPlanet;
        this.targetPlanet = targetPlanet;

        // With no executor the lookup is skipped, and getLink returns null.
        if (executorPlanet != null) {
            link = executorPlanet.getPlanetarySystemModel().findLinkWithThesePlanets(executorPlanet, targetPlanet);
        }
    }


    PlanetaryLink getLink() {
        return link;
    }


    public abstract boolean canBeMadeRightNow();


    public abstract boolean equalsTask(Task task);
}
