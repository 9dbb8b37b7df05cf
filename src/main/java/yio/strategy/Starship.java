/*
 * Moves a ship that carries units along a link between two planets and leaves a trail of particles
 * behind it. A springy factor holds the ship's progress from planet1 (0) to planet2 (1). The sign
 * of the factor's dy tells which way the ship travels, and getTargetPlanet, getTraversedPath and
 * calculateMovementAngle all read it. Each move call places the ship from the current factor, then
 * advances the factor, then spawns a trail particle at most once per cooldown.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;

public class Starship {

    final int appurtenance;
    int unitsInside;
    final PlanetaryLink link;
    /**
     * Progress along the link. getFactor interpolates between planet1 and planet2, and a dy above
     * zero means the ship is heading for planet2.
     */
    final FactorModelSpringy movementFactor;
    double angleOfMovement;
    double x, y;
    public float radius;
    public boolean go;
    /**
     * Starts at zero, so the first move call that gets past the go check always spawns a particle.
     */
    private long lastTimeSpawnedParticle;
    private final long coolDownBetweenSpawningParticles;
    private final PlanetarySystemModel planetarySystemModel;
    private final double distanceBetweenPlanets;

    public Starship(int appurtenance, int unitsInside, PlanetaryLink link, PlanetarySystemModel planetarySystemModel) {
        this.appurtenance = appurtenance;
        this.unitsInside = unitsInside;
        this.link = link;
        this.planetarySystemModel = planetarySystemModel;
        movementFactor = new FactorModelSpringy();
        movementFactor.settingsNoGravity();
        radius = 0.015f * Gdx.graphics.getWidth();
        go = true;
        coolDownBetweenSpawningParticles = 200; // millis
        distanceBetweenPlanets = PlanetarySystemModel.distanceBetweenPlanets(link.planet1, link.planet2);
    }


    public void calculatePosition() {
        // Linear interpolation: with factor 0.25 and planets at x 100 and 300, the ship sits at x
        // 150. Values pass through float before they are stored as doubles.
        x = (float) (link.planet1.x + movementFactor.getFactor() * (link.planet2.x - link.planet1.x));
        y = (float) (link.planet1.y + movementFactor.getFactor() * (link.planet2.y - link.planet1.y));
    }


    public void move() {
        if (!go) return;

        // move self
        calculatePosition();
        // The position is taken before the factor advances, so the placed spot lags the model by
        // one step.
        movementFactor.move();

        // spawn particle if it's time
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTimeSpawnedParticle > coolDownBetweenSpawningParticles) {
            lastTimeSpawnedParticle = currentTime;

            // random angle within a quarter turn behind the ship
            double ra = Math.PI / 2 * planetarySystemModel.getRandom().nextDouble() + angleOfMovement + 3 * Math.PI / 4;
            Particle particle = planetarySystemModel.getNextAvailableParticle();
            // Coordinates are offsets from planet1, which becomes the particle's sticker, plus a
            // point on the ship's rim at angle ra.
            particle.setPosition(x - link.planet1.x + radius * Math.cos(ra), y - link.planet1.y + radius * Math.sin(ra));
            particle.setSpeed(0, 0);
            particle.setRadius(0.5 * radius, 0.015);
            particle.setSticker(link.planet1);

            // Only green and red set a colour; any other appurtenance leaves the particle's colour
            // unchanged.
            switch (appurtenance) {
                case Planet.APPURTENANCE_GREEN:
                    particle.setColor(PlanetarySystemModel.DARK_GREEN);
                    break;
                case Planet.APPURTENANCE_RED:
                    particle.setColor(planetarySystemModel.yioGdxGame.planetarySystemView.secondPlayerDarkColor);
                    break;
            }
        }
    }


    public boolean isGreen() {
        return appurtenance == Planet.APPURTENANCE_GREEN;
    }


    public boolean isRed() {
        return appurtenance == Planet.APPURTENANCE_RED;
    }


    public Planet getTargetPlanet() {
        // A dy of exactly zero counts as heading for planet1.
        return movementFactor.dy > 0 ? link.planet2 : link.planet1;
    }


    public double distanceToTargetPlanet() {
        // For example, 0.7 of the path traversed on a link 200 long leaves 60.
        return (1 - getTraversedPath()) * distanceBetweenPlanets;
    }


    void calculateMovementAngle() {
        angleOfMovement = YioGdxGame.angle(link.planet1.x, link.planet1.y, link.planet2.x, link.planet2.y);
        // Heading back toward planet1 turns the angle around by half a turn.
        if (movementFactor.dy < 0) angleOfMovement += Math.PI;
    }


    public FactorModelSpringy getMovementFactor() {
        return movementFactor;
    }


    public int getAppurtenance() {
        return appurtenance;
    }


    public int getUnitsInside() {
        return unitsInside;
    }


    public PlanetaryLink getLink() {
        return link;
    }


    public double getTraversedPath() {
        // The traversed share is measured from the planet the ship left, so moving back with
        // factor 0.3 means 0.7 is done.
        if (movementFactor.dy < 0) return 1 - movementFactor.getFactor();
        return movementFactor.getFactor();
    }
}
