/*
 * Runs one match of a two-colour planet strategy game. It builds a level of linked planets, keeps
 * planets, links, starships, particles and background stars in shared vectors, and advances all of
 * them each frame through move(). generate builds one half of a skirmish map and mirrors it, while
 * generateCampaignLevel lays out a whole map from a seed; both finish in generationEndPhase, which
 * reads the boundary planets and needs gameBackground assigned beforehand. react turns touches
 * into a pan delta, a pinch zoom ratio, and taps or swipes that select planets, attack or set
 * auto-attacks; move consumes the delta and ratio on the next frame. Starships travel along links,
 * fight ships of the other colour and invade planets, and the match ends as soon as one colour
 * owns no planet.
 */
package yio.strategy;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

import yio.strategy.ai.ArtificialIntelligence;
import yio.strategy.ai.TaskCapturePlanet;

public class PlanetarySystemModel {


    /**
     * Speed levels in the order switchGameSpeed cycles them; calculateGameSpeed maps each one to a
     * speedMultiplier from 0.3 up to 1.0.
     */
    public static final int GAME_SPEED_VERY_SLOW = 0;
    public static final int GAME_SPEED_SLOW = 1;
    public static final int GAME_SPEED_MEDIUM = 2;
    public static final int GAME_SPEED_FAST = 3;

    YioGdxGame yioGdxGame;
    private final MenuModelSpringy menuModelSpringy;
    /**
     * Planets of the current level in creation order. mirrorToOtherSide and spawnPlayers rely on
     * this order, because the mirror of the planet at index i is appended at index i + size.
     */
    final Vector<Planet> planets;
    /**
     * Links between neighbouring planets. addLinkIfPossible and linkTwoPlanetsToEachOther keep at
     * most one entry per pair, as judged by PlanetaryLink.equals.
     */
    final Vector<PlanetaryLink> links;
    /**
     * Filled by getNextAvailablePlanet as planets are handed out, emptied in
     * preparePlanetsToGeneration, and read by linkPlanetToNeighbours.
     */
    private final Vector<Planet> currentlyVisiblePlanets;
    private final Random random;
    /**
     * Pan velocity in pixels per frame. react sets it from one-finger drags, move applies it
     * through relocatePlanets and then decays it by 0.9, and limitByBounds pushes it back when the
     * view is panned too far.
     */
    private final Coor delta;

    /**
     * Pointer position from the previous frame; react subtracts it from the current position to
     * get the drag distance.
     */
    final Coor lastTouch1;
    /**
     * Where the current gesture started and ended; checkToSelectPlanet uses the distance between
     * the two to tell a swipe from a tap.
     */
    private final Coor inComingTouch;
    private final Coor outComingTouch;
    /**
     * Set while a pinch is active or when a touch begins on a planet, and cleared when every
     * finger lifts; while it is set, relocatePlanets ignores the pan so dragging from a planet
     * does not move the map.
     */
    private boolean multiTouchedAtTheMoment;
    /**
     * Scale ratio that moveZoom applies about the screen centre each frame before moving it 10%
     * closer to 1. A pinch sets it directly to the ratio of finger distances.
     */
    private double zoomFactor;
    final Vector<Starship> starships;
    /**
     * Scratch link that is never stored in links; launchStarship and findLinkWithThesePlanets
     * point it at a planet pair and compare it with the stored links, so each call overwrites its
     * planets.
     */
    private final PlanetaryLink tempMovementLink;
    /**
     * Number of planets in the generated half. mirrorToOtherSide sets it and spawnPlayers reads it
     * as the offset to a planet's mirror. placePlanetsToCircle later overwrites it with the full
     * count, so spawnPlayers has to run before generationEndPhase.
     */
    private int size;
    /**
     * Share of the selected planet's garrison that a tap attack sends; preparePlanetsToGeneration
     * resets it to 1, the whole garrison.
     */
    private double percentageOfUnitsAttackingFromPlanet;
    final Vector<Particle> particles;
    private Planet selectedPlanet;
    /**
     * Highlight animation for the selected planet; touchedPlanet restarts it with different start
     * conditions for selecting, switching and deselecting.
     */
    private final FactorModelSpringy selectionFactor;
    /**
     * Planets with the smallest and largest endPosition x and y, found by detectBoundaryPlanets.
     * move does nothing while any of them is null, and centring, mirroring and star placement all
     * read them.
     */
    private Planet leftPlanet;
    private Planet rightPlanet;
    private Planet upperPlanet;
    private Planet lowerPlanet;
    /**
     * Start planets of the two colours, kept so restartLevel can restore the same opening without
     * generating a new map.
     */
    private Planet redPlanet;
    private Planet greenPlanet;
    final List<BackgroundStar> backgroundStars;
    final ArtificialIntelligence artificialIntelligence;
    /**
     * Fixed at construction to 20% of the screen width in pixels, for example 216 stars on a
     * 1080-pixel-wide screen; generateBackgroundStars repositions exactly this many list entries.
     */
    int howManyBackgroundStars;
    /**
     * Once the pool holds more than this many particles and none is hidden,
     * getNextAvailableParticle recycles the first one instead of allocating another.
     */
    private final static int MAX_PARTICLE_NUMBER = 300;
    public static Color DARK_RED = new Color(0.5f, 0, 0, 1);
    public static Color DARK_GREEN = new Color(0, 0.5f, 0, 1);
    /**
     * Milliseconds between AI analyses, chosen from the difficulty in preparePlanetsToGeneration.
     */
    private int aiCooldown;
    /**
     * Milliseconds that must pass before the same link direction launches another auto-attack.
     */
    private final int autoAttackCooldown;
    /**
     * Sampled once at the start of each move so that every timing check within one frame compares
     * against the same instant.
     */
    private long currentTime;
    /**
     * Product of every zoom ratio applied since generation, where 1 is the generation scale; for
     * example ratios of 1.1 and then 0.9 leave it at 0.99. limitByZoom keeps it near the range 0.5
     * to 1.2.
     */
    private double zoomTracker;
    /**
     * Accumulated pan divided by zoomTracker at the time of each step, compared with maxOffset in
     * limitByBounds and converted to a background shift in syncBackgroundPosition.
     */
    private final Coor relocationTracker;
    /**
     * Texture pixels per screen pixel, scaled by 0.2, that convert relocationTracker into a shift
     * of the visible background region.
     */
    float backgroundSyncFactorX;
    float backgroundSyncFactorY;
    /**
     * Set when a touch lands and consumed when all fingers lift, so only a gesture that began as a
     * fresh touch can select or attack.
     */
    boolean canSelectPlanetRightNow;
    /**
     * Finger distance from the previous pinch frame, the denominator of the next zoom ratio.
     */
    private double lastDistance;
    /**
     * Compared with the current active touch count in react to detect a finger going down or
     * lifting.
     */
    int lastTouchActiveCount;
    /**
     * Pan limits set by generateBackgroundStars to 30% of the star field's width and 35% of its
     * height.
     */
    private final Coor maxOffset;
    /**
     * Both upgrades cost 10 units of the planet's garrison.
     */
    private final int upgradePriceEconomy;
    private final int upgradePriceShield;
    private int gameSpeed;
    /**
     * Scales the speed each starship gets at launch; ships already in flight keep the speed they
     * started with.
     */
    private double speedMultiplier;
    private long lastTimeAI;
    TutorialTips tutorialTips;
    boolean isGameCampaign;
    GameStatistics statistics;
    /**
     * Background texture region. backgroundPosition is the part of the texture currently shown,
     * and beginBackgroundPosition is the part fixed at generation, from which
     * syncBackgroundPosition rebuilds the current one on each call.
     */
    TextureRegion gameBackground;
    Rect backgroundPosition;
    Rect beginBackgroundPosition;


    /**
     * Allocates every shared container once; later levels empty and refill them rather than
     * replacing them. The game starts at GAME_SPEED_FAST, so the speed multiplier is 1.0, and the
     * star list is filled here once and only repositioned by each level.
     */
    public PlanetarySystemModel(MenuModelSpringy menuModelSpringy) {
        this.menuModelSpringy = menuModelSpringy;
        yioGdxGame = menuModelSpringy.getYioGdxGame();
        planets = new Vector<>();
        links = new Vector<>();
        currentlyVisiblePlanets = new Vector<>();
        random = new Random();
        delta = new Coor();
        lastTouch1 = new Coor();
        statistics = new GameStatistics();
        inComingTouch = new Coor();
        selectionFactor = new FactorModelSpringy();
        selectionFactor.settingDefault();
        outComingTouch = new Coor();
        multiTouchedAtTheMoment = false;
        zoomFactor = 1;
        starships = new Vector<>();
        tempMovementLink = new PlanetaryLink(null, null);
        percentageOfUnitsAttackingFromPlanet = 0.5;
        particles = new Vector<>();
        backgroundStars = new Vector<>();
        artificialIntelligence = new ArtificialIntelligence(this);
        howManyBackgroundStars = (int) (0.2 * Gdx.graphics.getWidth());
        createBackgroundStars();
        autoAttackCooldown = 2500;
        zoomTracker = 1;
        relocationTracker = new Coor();
        maxOffset = new Coor();
        upgradePriceEconomy = 10;
        upgradePriceShield = 10;
        gameSpeed = GAME_SPEED_FAST;
        calculateGameSpeed();
        backgroundPosition = new Rect();
        beginBackgroundPosition = new Rect();
    }


    public MenuModelSpringy getMenuModelSpringy() {
        return menuModelSpringy;
    }


    /**
     * Looks up the localized label for the current speed; any value outside the four constants
     * gives the literal "ERROR".
     */
    public String getGameSpeedString() {
        String string;
        switch (gameSpeed) {
            case GAME_SPEED_VERY_SLOW:
                string = yioGdxGame.getLanguagesManager().getString("game_settings_speed_very_slow");
                break;
            case GAME_SPEED_SLOW:
                string = yioGdxGame.getLanguagesManager().getString("game_settings_speed_slow");
                break;
            case GAME_SPEED_MEDIUM:
                string = yioGdxGame.getLanguagesManager().getString("game_settings_speed_medium");
                break;
            case GAME_SPEED_FAST:
                string = yioGdxGame.getLanguagesManager().getString("game_settings_speed_fast");
                break;
            default:
                string = "ERROR";
                break;
        }
        return string;
    }


    public YioGdxGame getYioGdxGame() {
        return yioGdxGame;
    }


    /**
     * Cycles through the speeds 0, 1, 2, 3 and back to 0, then recomputes the multiplier.
     */
    public void switchGameSpeed() {
        gameSpeed++;
        if (gameSpeed > GAME_SPEED_FAST) {
            gameSpeed = GAME_SPEED_VERY_SLOW;
        }
        calculateGameSpeed();
    }


    /**
     * A value outside the four constants matches the empty default branch, which leaves the
     * previous multiplier in place.
     */
    void calculateGameSpeed() {
        switch (gameSpeed) {
            default:
                break;
            case GAME_SPEED_VERY_SLOW:
                speedMultiplier = 0.3;
                break;
            case GAME_SPEED_SLOW:
                speedMultiplier = 0.5;
                break;
            case GAME_SPEED_MEDIUM:
                speedMultiplier = 0.75;
                break;
            case GAME_SPEED_FAST:
                speedMultiplier = 1.0;
                break;
        }
    }


    public GameStatistics getStatistics() {
        return statistics;
    }


    public double getSpeedMultiplier() {
        return speedMultiplier;
    }


    /**
     * Clamps each endPosition into [r, offset - r] horizontally and [r, screen height - r]
     * vertically. generateOneSide passes 49% of the screen width, so with width 1000 and r 20
     * every x ends within 20 to 470, left of the mirror line.
     */
    private void pushPlanetsFromBounds(double offset) {
        for (Planet temp : planets) {
            if (temp.endPosition.x < temp.r) {
                temp.endPosition.x = temp.r;
            }
            if (temp.endPosition.y < temp.r) {
                temp.endPosition.y = temp.r;
            }
            if (temp.endPosition.x > offset - temp.r) {
                temp.endPosition.x = offset - temp.r;
            }
            if (temp.endPosition.y > Gdx.graphics.getHeight() - temp.r) {
                temp.endPosition.y = Gdx.graphics.getHeight() - temp.r;
            }
        }
    }


    public ArtificialIntelligence getArtificialIntelligence() {
        return artificialIntelligence;
    }


    /**
     * Gives each planet that still has no neighbours after linkCollidedPlanets a link to the
     * nearest other planet, measured between endPositions.
     */
    private void attachLonelyPlanets() {
        int size = planets.size();
        for (int i = 0; i < size; i++) {
            Planet planet = planets.get(i);
            if (planet.neighbourPlanets.size() > 0) continue;
            Log.d("strategy", "found lonely planet");
            // The search starts from the first planet. When that is the planet itself (i == 0,
            // distance 0) or lies closer than its radius, minDistance is raised so the scan from
            // index 1 can pick another planet. Should the candidate remain the planet itself,
            // linkTwoPlanetsToEachOther ignores the self-link.
            Planet closestPlanet = planets.firstElement(); // just in case
            double minDistance = distanceBetweenPlanets(planet, closestPlanet);
            if (minDistance < planet.r) {
                minDistance = planet.r * 100500;
            }
            for (int j = 1; j < size; j++) {
                if (j == i) continue;
                Planet temp = planets.get(j);
                double currentDistance = distanceBetweenPlanets(planet, temp);
                if (currentDistance < minDistance) {
                    minDistance = currentDistance;
                    closestPlanet = temp;
                }
            }
            linkTwoPlanetsToEachOther(planet, closestPlanet);
        }
    }


    /**
     * Moves only the first planet to the point one DEFAULT_RADIUS right of the half-map centre at
     * (0.2 width, 0.5 height), replacing its random start.
     */
    private void smallMapFix() {
        Planet planet = planets.firstElement();
        double cx = Gdx.graphics.getWidth() * 0.2;
        double cy = Gdx.graphics.getHeight() * 0.5;
        double angle = 0;
        double cr = planet.DEFAULT_RADIUS;
        planet.endPosition.x = Math.cos(angle) * cr + cx;
        planet.endPosition.y = Math.sin(angle) * cr + cy;
    }


    /**
     * Runs 100 relaxation passes. Each overlapping pair is pushed apart along the angle between
     * them by half the overlap each: two planets of r 50 at distance 60 get dr = 20 and end 100
     * apart. A later push can create a new overlap, hence the repeated passes.
     */
    private void pushPlanetsFromEachOther() {
        int size = planets.size();
        for (int k = 0; k < 100; k++) {
            for (int i = 0; i < size; i++) {
                Planet pl1 = planets.get(i);
                for (int j = 0; j < i; j++) {
                    Planet pl2 = planets.get(j);
                    double d = distanceBetweenPlanets(pl1, pl2);
                    if (d > pl1.r + pl2.r) continue;
                    double dr = (pl1.r + pl2.r - d) * 0.5;
                    double a = YioGdxGame.angle(pl1.endPosition.x, pl1.endPosition.y, pl2.endPosition.x, pl2.endPosition.y);
                    pl1.endPosition.x -= Math.cos(a) * dr;
                    pl1.endPosition.y -= Math.sin(a) * dr;
                    pl2.endPosition.x += Math.cos(a) * dr;
                    pl2.endPosition.y += Math.sin(a) * dr;
                }
                // After its pairs are handled, each planet is clamped to x in [0.3r, width/2 -
                // 0.5r] and y in [0.3r, height - 0.3r], which keeps the half on the left side of
                // the screen.
                if (pl1.endPosition.x < pl1.r * 0.3) {
                    pl1.endPosition.x = pl1.r * 0.3;
                }
                if (pl1.endPosition.y < pl1.r * 0.3) {
                    pl1.endPosition.y = pl1.r * 0.3;
                }
                if (pl1.endPosition.x > Gdx.graphics.getWidth() * 0.5 - pl1.r * 0.5) {
                    pl1.endPosition.x = Gdx.graphics.getWidth() * 0.5 - pl1.r * 0.5;
                }
                if (pl1.endPosition.y > Gdx.graphics.getHeight() - pl1.r * 0.3) {
                    pl1.endPosition.y = Gdx.graphics.getHeight() - pl1.r * 0.3;
                }
            }
        }
    }


    /**
     * Links every pair whose endPositions are at most 1.2 times the sum of their radii apart. With
     * the inflated radii set in generateOneSide, two planets of radius 25 link at 60 or less.
     */
    private void linkCollidedPlanets() {
        int size = planets.size();
        for (int i = 0; i < size; i++) {
            Planet pl1 = planets.get(i);
            for (int j = 0; j < i; j++) {
                Planet pl2 = planets.get(j);
                double d = distanceBetweenPlanets(pl1, pl2);
                if (d > 1.2 * (pl1.r + pl2.r)) continue;
                linkTwoPlanetsToEachOther(pl1, pl2);
            }
        }
    }


    /**
     * Builds the left half of a skirmish map with howManyPlanets / 2 planets (integer division, so
     * 7 gives 3). Each starts on a circle of radius DEFAULT_RADIUS around (0.2 width, 0.5 height)
     * at a random angle, neutral with 3 units and a full shield. Its radius is inflated to 2.5
     * times the default so that the spreading and linking steps below leave wide gaps.
     */
    private void generateOneSide(int howManyPlanets) {
        double cx = Gdx.graphics.getWidth() * 0.2;
        double cy = Gdx.graphics.getHeight() * 0.5;
        int i;
        for (i = 0; i < howManyPlanets / 2; i++) {
            Planet tempPlanet = getNextAvailablePlanet();
            double ca = random.nextDouble() * 2 * Math.PI;
            double cr = tempPlanet.DEFAULT_RADIUS;
            tempPlanet.endPosition.x = Math.cos(ca) * cr + cx;
            tempPlanet.endPosition.y = Math.sin(ca) * cr + cy;
            tempPlanet.appurtenance = Planet.APPURTENANCE_NEUTRAL;
            tempPlanet.numberOfUnitsInside = 3;
            tempPlanet.shield = tempPlanet.getMaxShield();
            tempPlanet.r = tempPlanet.DEFAULT_RADIUS * 2.5;
        }

        // The last two planets are placed at plus and minus 45 degrees on a slightly wider circle;
        // planets.get(size - 2) needs a half of at least two planets, so howManyPlanets must be at
        // least 4.
        Planet tempPlanet = planets.get(planets.size() - 1);
        double angle = Math.PI * 2 / 8;
        double cr = tempPlanet.DEFAULT_RADIUS * 1.1;
        tempPlanet.endPosition.x = Math.cos(angle) * cr + cx;
        tempPlanet.endPosition.y = Math.sin(angle) * cr + cy;
        tempPlanet = planets.get(planets.size() - 2);
        tempPlanet.endPosition.x = Math.cos(-angle) * cr + cx;
        tempPlanet.endPosition.y = Math.sin(-angle) * cr + cy;

        // fix for too small maps
        if (yioGdxGame.getMapSize() == YioGdxGame.MAP_SIZE_LITTLE) smallMapFix();

        // Spreading, then collision linking, then lonely-planet linking must all run while the
        // radii are still inflated; only then are radii restored, boundaries found and the half
        // clamped with the normal radius.
        pushPlanetsFromEachOther();
        linkCollidedPlanets();
        attachLonelyPlanets();

        tempPlanet = planets.firstElement();
        for (i = 0; i < howManyPlanets / 2; i++) {
            planets.get(i).r = tempPlanet.DEFAULT_RADIUS;
        }
        detectBoundaryPlanets();
        pushPlanetsFromBounds(Gdx.graphics.getWidth() * 0.49);
    }


    /**
     * Appends a mirror for each of the size planets at index i + size. Its x is reflected about
     * the vertical centre line, and its y is either kept or also reflected (a point mirror through
     * the screen centre) on a coin flip. Radius, owner, shield and garrison are copied. Every
     * existing link is then copied to the mirrored pair, and one to four links join the halves.
     */
    private void mirrorToOtherSide() {
        size = planets.size();
        boolean mirrorVertically = random.nextBoolean();
        boolean linkVerticalBoundary = random.nextBoolean();
        int i;
        for (i = 0; i < size; i++) {
            Planet tempPlanet = planets.get(i);
            Planet mirroredPlanet = getNextAvailablePlanet();
            mirroredPlanet.endPosition.x = Gdx.graphics.getWidth() - tempPlanet.endPosition.x;
            if (mirrorVertically) {
                mirroredPlanet.endPosition.y = Gdx.graphics.getHeight() - tempPlanet.endPosition.y;
            } else {
                mirroredPlanet.endPosition.y = tempPlanet.endPosition.y;
            }
            mirroredPlanet.r = tempPlanet.r;
            mirroredPlanet.appurtenance = tempPlanet.appurtenance;
            mirroredPlanet.shield = tempPlanet.shield;
            mirroredPlanet.setNumberOfUnitsInside(tempPlanet.numberOfUnitsInside);
        }
        // The link count is read before the loop, so the mirror links added during it are not
        // mirrored again.
        int linkSize = links.size();
        for (i = 0; i < linkSize; i++) {
            PlanetaryLink link = links.get(i);
            linkTwoPlanetsToEachOther(planets.get(planets.indexOf(link.planet1) + size), planets.get(planets.indexOf(link.planet2) + size));
        }

        // connect two closest-to-center planets
        Planet planet = planets.get(0);
        // The boundary planets still come from detection over the half. d holds rightPlanet's x
        // minus a candidate's x, and the loop keeps the candidate with the smallest gap, skipping
        // rightPlanet itself.
        double d = rightPlanet.endPosition.x - planet.endPosition.x;
        for (i = 1; i < size; i++) {
            Planet tempPlanet = planets.get(i);
            if (tempPlanet == rightPlanet) continue;
            double td = rightPlanet.endPosition.x - tempPlanet.endPosition.x;
            if (td < d) {
                d = td;
                planet = tempPlanet;
            }
        }
        // Without the vertical flip, rightPlanet and the chosen planet each link straight across
        // to their own mirror, and on a second coin flip the upper and lower planets do as well.
        // With the flip the two cross links swap partners: rightPlanet links to the chosen
        // planet's mirror and the other way round.
        if (!mirrorVertically) {
            linkTwoPlanetsToEachOther(rightPlanet, planets.get(planets.indexOf(rightPlanet) + size));
            linkTwoPlanetsToEachOther(planet, planets.get(planets.indexOf(planet) + size));
            if (linkVerticalBoundary) {
                linkTwoPlanetsToEachOther(upperPlanet, planets.get(planets.indexOf(upperPlanet) + size));
                linkTwoPlanetsToEachOther(lowerPlanet, planets.get(planets.indexOf(lowerPlanet) + size));
            }
        } else {
            linkTwoPlanetsToEachOther(rightPlanet, planets.get(planets.indexOf(planet) + size));
            linkTwoPlanetsToEachOther(planets.get(planets.indexOf(rightPlanet) + size), planet);
        }
    }


    private void spawnPlayers() {
        // leftPlanet was found over the half before mirroring. Mirrors land at x of at least 51%
        // of the width while the half stays below 49%, so it is also the leftmost planet of the
        // whole map.
        leftPlanet.setNumberOfUnitsInside(7);
        leftPlanet.appurtenance = Planet.APPURTENANCE_GREEN;
        // The leftmost planet goes to green and its mirror to red. Both are remembered so
        // restartLevel can hand them back without regenerating.
        Planet planet = planets.get(planets.indexOf(leftPlanet) + size);
        planet.setNumberOfUnitsInside(7);
        planet.appurtenance = Planet.APPURTENANCE_RED;
        redPlanet = planet;
        greenPlanet = leftPlanet;
    }


    /**
     * Replays the current layout without generating a new one. It removes starships, AI tasks and
     * every auto-attack, sets all links back to neutral, and resets each planet: the two
     * remembered start planets get 7 units, every other planet is neutral with 3, and all shields
     * are full. zoomFactor 0.9 makes moveZoom shrink the view slightly on the next frames as the
     * factor eases back to 1.
     */
    public void restartLevel() {
        clearStarships();
        artificialIntelligence.clearTasks();
        for (PlanetaryLink link : links) {
            link.autoAttackBackward = false;
            link.autoAttackForward = false;
            link.appurtenance = Planet.APPURTENANCE_NEUTRAL;
        }
        for (Planet planet : planets) {
            planet.defaultValues();
            planet.howManyAutoAttacksFromIt = 0;
            if (planet == redPlanet) {
                planet.appurtenance = Planet.APPURTENANCE_RED;
                planet.numberOfUnitsInside = 7;
                planet.shield = planet.getMaxShield();
            } else if (planet == greenPlanet) {
                planet.appurtenance = Planet.APPURTENANCE_GREEN;
                planet.numberOfUnitsInside = 7;
                planet.shield = planet.getMaxShield();
            } else {
                planet.appurtenance = Planet.APPURTENANCE_NEUTRAL;
                planet.numberOfUnitsInside = 3;
                planet.shield = planet.getMaxShield();
            }
        }
        zoomFactor = 0.9;
        yioGdxGame.setGamePaused(false);
        menuModelSpringy.createGameplayOverlay();
    }


    /**
     * Scatters each planet's current and start position uniformly over the middle 90% of the
     * screen and restarts its movementFactor; endPosition is left unchanged.
     */
    private void placePlanetsSomewhere() {
        for (Planet planet : planets) {
            planet.x = random.nextFloat() * 0.9f * Gdx.graphics.getWidth() + Gdx.graphics.getWidth() * 0.05f;
            planet.y = random.nextFloat() * 0.9f * Gdx.graphics.getHeight() + Gdx.graphics.getHeight() * 0.05f;
            planet.startPosition.x = planet.x;
            planet.startPosition.y = planet.y;
            planet.movementFactor.settingDefault();
            planet.movementFactor.setStartConditions(0, -0.1);
        }
    }


    /**
     * Sets the current and start positions of all planets evenly on a circle of radius 0.1 times
     * the screen height around the screen centre: 8 planets sit 45 degrees apart, on a radius of
     * 108 for a 1080-pixel-tall screen. endPosition is untouched, so each planet keeps its
     * generated target. size becomes the full planet count.
     */
    private void placePlanetsToCircle() {
        double offset = Gdx.graphics.getHeight() * 0.1;
        double angle = Math.PI * 2 / planets.size();
        double currentAngle = 0;
        double cx = Gdx.graphics.getWidth() * 0.5;
        double cy = Gdx.graphics.getHeight() * 0.5;
        size = planets.size();
        for (int i = 0; i < size; i++) {
            Planet tempPlanet = planets.get(i);
            tempPlanet.startPosition.x = Math.cos(currentAngle) * offset + cx;
            tempPlanet.startPosition.y = Math.sin(currentAngle) * offset + cy;
            tempPlanet.x = Math.cos(currentAngle) * offset + cx;
            tempPlanet.y = Math.sin(currentAngle) * offset + cy;
            tempPlanet.movementFactor.settingDefault();
            tempPlanet.movementFactor.setStartConditions(0, -0.1);
            currentAngle += angle;
        }
    }


    /**
     * Shifts every endPosition so the midpoint of the leftmost and rightmost x, and of the upper
     * and lower y, lands on the screen centre. With left 100, right 700 and width 1000, the
     * midpoint is 400, the displacement is -100, and every x grows by 100. The boundary planets
     * must be current.
     */
    void centratePlanets() {
        float displacementX = (float) (rightPlanet.endPosition.x + leftPlanet.endPosition.x) / 2 - Gdx.graphics.getWidth() * 0.5f;
        float displacementY = (float) (lowerPlanet.endPosition.y + upperPlanet.endPosition.y) / 2 - Gdx.graphics.getHeight() * 0.5f;
        for (Planet planet : planets) {
            planet.endPosition.x -= displacementX;
            planet.endPosition.y -= displacementY;
        }
    }


    /**
     * Campaign counterpart of generateOneSide: all howManyPlanets planets start around the screen
     * centre and use the passed random, with no mirroring and no clamping to the screen. With the
     * same seed and screen size, the layout comes out the same.
     */
    private void spawnCampaignLevelPlanets(int howManyPlanets, Random random) {
        int i;
        double cx = Gdx.graphics.getWidth() * 0.5;
        double cy = Gdx.graphics.getHeight() * 0.5;

        for (i = 0; i < howManyPlanets; i++) {
            Planet tempPlanet = getNextAvailablePlanet();
            double ca = random.nextDouble() * 2 * Math.PI;
            double cr = tempPlanet.DEFAULT_RADIUS;
            tempPlanet.endPosition.x = Math.cos(ca) * cr + cx;
            tempPlanet.endPosition.y = Math.sin(ca) * cr + cy;
            tempPlanet.appurtenance = Planet.APPURTENANCE_NEUTRAL;
            tempPlanet.numberOfUnitsInside = 3;
            tempPlanet.shield = tempPlanet.getMaxShield();
            tempPlanet.r = tempPlanet.DEFAULT_RADIUS * 2.5;
        }

        pushPlanetsFromEachOther();
        linkCollidedPlanets();
        attachLonelyPlanets();

        Planet tempPlanet = planets.firstElement();
        for (i = 0; i < howManyPlanets; i++) {
            planets.get(i).r = tempPlanet.DEFAULT_RADIUS;
        }
        detectBoundaryPlanets();
    }


    /**
     * Campaign zoom shrinks with the planet count: 20 planets give 0.95 and 50 give 0.8. moveZoom
     * applies it as a per-frame ratio that eases toward 1.
     */
    void calculateZoomFactorForCampaignLevel(double n) {
        zoomFactor = 1.05 - 0.005 * n;
    }


    /**
     * Builds a seeded campaign map. spawnCampaignPlayers needs the boundary planets detected
     * first. generationEndPhase rotates the map and detects them again, so centratePlanets works
     * on the rotated positions. The zoom is computed last so it replaces the 0.95 that
     * generationEndPhase sets.
     */
    public void generateCampaignLevel(int howManyPlanets, int seed) {
        isGameCampaign = true;
        Random campaignRandom = new Random(seed);
        preparePlanetsToGeneration();
        spawnCampaignLevelPlanets(howManyPlanets, campaignRandom);
        detectBoundaryPlanets();
        spawnCampaignPlayers();
        generationEndPhase(campaignRandom);
        centratePlanets();
        calculateZoomFactorForCampaignLevel(howManyPlanets);
    }


    /**
     * Linear scan of planet1's neighbour list; only planet1's list is checked.
     */
    boolean arePlanetsNeighbours(Planet planet1, Planet planet2) {
        for (Planet neighbour : planet1.neighbourPlanets) {
            if (planet2 != neighbour) continue;
            return true;
        }
        return false;
    }


    private void spawnCampaignPlayers() {
        // The start planets are the leftmost and rightmost unless they are direct neighbours. Then
        // the planets with the smallest and largest y are used. Both are remembered, as in
        // spawnPlayers, so restartLevel can hand them back.
        if (!arePlanetsNeighbours(leftPlanet, rightPlanet)) {
            leftPlanet.setNumberOfUnitsInside(7);
            leftPlanet.appurtenance = Planet.APPURTENANCE_GREEN;
            rightPlanet.setNumberOfUnitsInside(7);
            rightPlanet.appurtenance = Planet.APPURTENANCE_RED;
            greenPlanet = leftPlanet;
            redPlanet = rightPlanet;
        } else {
            upperPlanet.setNumberOfUnitsInside(7);
            upperPlanet.appurtenance = Planet.APPURTENANCE_GREEN;
            lowerPlanet.setNumberOfUnitsInside(7);
            lowerPlanet.appurtenance = Planet.APPURTENANCE_RED;
            greenPlanet = upperPlanet;
            redPlanet = lowerPlanet;
        }
    }


    /**
     * Rotates the map about the screen centre by a random angle in [-45, 45) degrees, plus 180
     * degrees on a coin flip. The map therefore stays mostly horizontal, and the flip can swap
     * which side each colour starts on. The rotation moves planets, so the boundary planets are
     * detected again before the stars are placed.
     */
    void generationEndPhase(Random random) {
        double angle = random.nextDouble() * Math.PI * 0.5 - 0.25 * Math.PI;
        if (random.nextBoolean()) {
            angle += Math.PI;
        }
        rotateLevel(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, angle);
        detectBoundaryPlanets();
        generateBackgroundStars();
        // Resets the zoom and pan trackers and the zoom factor for the new level.
        // placePlanetsToCircle then sets the planets' current and start positions on a small
        // central circle, leaving their endPositions as generated.
        zoomTracker = 1;
        relocationTracker.y = 0;
        relocationTracker.x = 0;
        zoomFactor = 0.95;
        placePlanetsToCircle();
        // Shows the middle 40% of the texture starting at a 30% offset; a 2048 by 1024 texture
        // gives x 614, y 307, width 819, height 409. gameBackground must already be assigned,
        // since it is dereferenced here.
        backgroundPosition.set((int) (0.3f * gameBackground.getTexture().getWidth()), (int) (0.3f * gameBackground.getTexture().getHeight()), (int) (0.4f * gameBackground.getTexture().getWidth()), (int) (0.4f * gameBackground.getTexture().getHeight()));
        beginBackgroundPosition.set(backgroundPosition.x, backgroundPosition.y, backgroundPosition.width, backgroundPosition.height);
        // For example, a 2048-pixel-wide texture on a 1024-pixel-wide screen gives 0.2 times 2,
        // that is 0.4 texture pixels per pixel of pan.
        backgroundSyncFactorX = 0.2f * ((float) gameBackground.getTexture().getWidth() / Gdx.graphics.getWidth());
        backgroundSyncFactorY = 0.2f * ((float) gameBackground.getTexture().getHeight() / Gdx.graphics.getHeight());
    }


    /**
     * Skirmish generation. The order matters: mirrorToOtherSide needs the boundary planets from
     * generateOneSide and sets size, spawnPlayers needs both, and the link pruning needs the
     * owners already assigned.
     */
    public void generate(int howManyPlanets) {
        isGameCampaign = false;
        preparePlanetsToGeneration();
        generateOneSide(howManyPlanets);
        mirrorToOtherSide();
        spawnPlayers();
        removeLinkBetweenPlayersAndTooBigLinks();
        generationEndPhase(random);
    }


    /**
     * Walks the first steps of the breadth-first search from start toward end and queues one
     * TaskCapturePlanet per hop. The search runs again from each new planet, and the walk stops
     * when a step equals end.
     */
    public void makePathTaskAI(ArtificialIntelligence ai, Planet start, Planet end) {
        Planet pl1 = start;
        Planet pl2 = null;
        while (pl2 != end) {
            pl2 = findFirstStepByPoints(pl1, end);
            ai.addTask(new TaskCapturePlanet(pl1, pl2));
            pl1 = pl2;
        }
    }


    /**
     * Converts each endPosition to a distance and angle around (cx, cy), adds a to the angle and
     * converts back; current positions are untouched. Links then recompute their angle from the
     * moved planets.
     */
    private void rotateLevel(double cx, double cy, double a) {
        int size = planets.size();
        int i;
        for (i = 0; i < size; i++) {
            Planet temp = planets.get(i);
            double d = YioGdxGame.distance(cx, cy, temp.endPosition.x, temp.endPosition.y);
            double pa = YioGdxGame.angle(cx, cy, temp.endPosition.x, temp.endPosition.y);
            pa += a;
            temp.endPosition.x = Math.cos(pa) * d + cx;
            temp.endPosition.y = Math.sin(pa) * d + cy;
        }
        size = links.size();
        for (i = 0; i < size; i++) {
            links.get(i).recalculateAngle();
        }
    }


    /**
     * Each new star is inserted at the front through a fresh list iterator; the order does not
     * matter because generateBackgroundStars repositions the stars and sorts the list.
     */
    private void createBackgroundStars() {
        for (int i = 0; i < howManyBackgroundStars; i++) {
            BackgroundStar star = new BackgroundStar();
            ListIterator<BackgroundStar> iterator = backgroundStars.listIterator();
            iterator.add(star);
        }
    }


    /**
     * When a link has auto-attacks running both ways between two red planets, both directions are
     * switched off. This runs after each AI analysis.
     */
    private void checkForStupidAutoAttacks() {
        for (PlanetaryLink link : links) {
            if (link.autoAttackBackward && link.autoAttackForward) {
                if (link.planet1.isRed() && link.planet2.isRed()) {
                    link.autoAttackForward = false;
                    link.autoAttackBackward = false;
                }
            }
        }
    }


    /**
     * Spreads the stars over a box spanning the layout, widened to at least 1.3 screens in each
     * direction and recentred. With a screen height of 1000 and a layout height of 800, dy becomes
     * 1300 and correctionY is -250. Each star then falls between -20% and +120% of the box from
     * the upper planet, with a speed factor between 0.2 and 1.1.
     */
    private void generateBackgroundStars() {
        float correctionY = 0;
        float correctionX = 0;
        float dx = (float) (rightPlanet.endPosition.x - leftPlanet.endPosition.x);
        float dy = (float) (lowerPlanet.endPosition.y - upperPlanet.endPosition.y);
        if (dy < Gdx.graphics.getHeight() * 1.3f) {
            correctionY = -0.5f * (Gdx.graphics.getHeight() * 1.3f - dy);
            dy = Gdx.graphics.getHeight() * 1.3f;
        }
        if (dx < Gdx.graphics.getWidth() * 1.3f) {
            correctionX = -0.5f * (Gdx.graphics.getWidth() * 1.3f - dx);
            dx = Gdx.graphics.getWidth() * 1.3f;
        }

        for (int i = 0; i < howManyBackgroundStars; i++) {
            BackgroundStar star = backgroundStars.get(i);
            star.x = (float) leftPlanet.endPosition.x + random.nextFloat() * 1.4f * dx - 0.2f * dx + correctionX;
            star.y = (float) upperPlanet.endPosition.y + random.nextFloat() * 1.4f * dy - 0.2f * dy + correctionY;
            star.setSpeedFactor(0.2 + 0.9 * random.nextDouble());
        }
        // The pan limits grow with the star field, so a larger map allows more panning; the list
        // is then sorted by BackgroundStar's own ordering.
        maxOffset.y = 0.35f * dy;
        maxOffset.x = 0.3f * dx;
        Collections.sort(backgroundStars);
    }


    public void setPercentageOfUnitsAttackingFromPlanet(double percentageOfUnitsAttackingFromPlanet) {
        this.percentageOfUnitsAttackingFromPlanet = percentageOfUnitsAttackingFromPlanet;
    }


    /**
     * Returns the first hidden particle. Failing that, once the pool holds more than 300 it
     * returns the first element even if it is visible, so the pool stops growing at 301. Otherwise
     * it creates a particle and inserts it at the front.
     */
    Particle getNextAvailableParticle() {
        int size = particles.size();
        for (Particle p : particles) {
            if (p.isHidden()) return p;
        }
        if (size > MAX_PARTICLE_NUMBER) {
            return particles.firstElement();
        }
        Particle p = new Particle();
        ListIterator<Particle> iterator = particles.listIterator();
        iterator.add(p);
        return p;
    }


    /**
     * Keeps the previous boundary planets when the list is empty. Comparisons are strict, so on
     * equal x the earliest planet in list order wins.
     */
    private void detectHorizontalBoundaryPlanets() {
        if (planets.size() < 1) return;
        double r = planets.firstElement().endPosition.x;
        double l = planets.firstElement().endPosition.x;
        leftPlanet = planets.firstElement();
        rightPlanet = leftPlanet;
        int size = planets.size();
        for (int i = 1; i < size; i++) {
            Planet temp = planets.get(i);
            if (r < temp.endPosition.x) {
                r = temp.endPosition.x;
                rightPlanet = temp;
            }
            if (l > temp.endPosition.x) {
                l = temp.endPosition.x;
                leftPlanet = temp;
            }
        }
    }


    /**
     * Here "upper" means the smallest y and "lower" the largest; as with the horizontal case, ties
     * keep the earliest planet.
     */
    private void detectVerticalBoundaryPlanets() {
        if (planets.size() < 1) return;
        double u = planets.firstElement().endPosition.y;
        double d = planets.firstElement().endPosition.y;
        upperPlanet = planets.firstElement();
        lowerPlanet = upperPlanet;
        for (Planet temp : planets) {
            if (u > temp.endPosition.y) {
                u = temp.endPosition.y;
                upperPlanet = temp;
            }
            if (d < temp.endPosition.y) {
                d = temp.endPosition.y;
                lowerPlanet = temp;
            }
        }
    }


    private void detectBoundaryPlanets() {
        detectHorizontalBoundaryPlanets();
        detectVerticalBoundaryPlanets();
    }


    /**
     * Pans the map. The pan is skipped during multitouch and when both components are under one
     * pixel, which ends the decaying glide from move. Stars move by only their speed factor times
     * the pan. The tracker stores the pan divided by zoom, so at zoomTracker 2 a 10-pixel pan
     * counts as 5. limitByBounds may call back in with a smaller correction each time until it
     * falls below one pixel.
     */
    private void relocatePlanets(double deltaX, double deltaY) {
        if (multiTouchedAtTheMoment) return;
        if (Math.abs(deltaX) < 1 && Math.abs(deltaY) < 1) return;
        int size = planets.size();
        int i;
        for (i = 0; i < size; i++) {
            Planet tempPlanet = planets.get(i);
            tempPlanet.endPosition.x += deltaX;
            tempPlanet.endPosition.y += deltaY;
        }
        size = backgroundStars.size();
        for (i = 0; i < size; i++) {
            BackgroundStar star = backgroundStars.get(i);
            star.x += star.getSpeedFactor() * deltaX;
            star.y += star.getSpeedFactor() * deltaY;
        }
        relocationTracker.x += deltaX / zoomTracker;
        relocationTracker.y += deltaY / zoomTracker;
        limitByBounds();
        syncBackgroundPosition();
    }


    /**
     * Scales every planet's distance from the touch point and its radius by ratio: with ratio 1.1
     * about (500, 500), a planet at (600, 500) with r 20 moves to (610, 500) with r 22. Stars,
     * particle radii and starship radii are scaled the same way, and zoomTracker records the
     * ratio.
     */
    private void reZoomPlanets(double touchX, double touchY, double ratio) {
        int size = planets.size();
        int i;
        for (i = 0; i < size; i++) {
            Planet temp = planets.get(i);
            double a = YioGdxGame.angle(touchX, touchY, temp.endPosition.x, temp.endPosition.y);
            double r = YioGdxGame.distance(touchX, touchY, temp.endPosition.x, temp.endPosition.y);
            r *= ratio;
            temp.endPosition.x = Math.cos(a) * r + touchX;
            temp.endPosition.y = Math.sin(a) * r + touchY;
            temp.r *= ratio;
        }
        reZoomBackgroundStars(touchX, touchY, ratio);
        zoomTracker *= ratio;
        syncBackgroundPosition();
        size = particles.size();
        for (i = 0; i < size; i++) {
            particles.get(i).r *= ratio;
        }
        size = starships.size();
        for (i = 0; i < size; i++) {
            Starship starship = starships.get(i);
            starship.radius *= ratio;
        }
    }


    /**
     * Rebuilds the visible region from the generation-time rectangle on every call, so rounding
     * does not accumulate. The region first moves by the pan times the sync factor, with x
     * opposite to the pan and y with it. It is then resized by dw and dh, the base size minus the
     * base diagonal's components scaled by zoomTracker, while keeping its centre.
     */
    private void syncBackgroundPosition() {
        double diagonal = Math.sqrt(beginBackgroundPosition.width * beginBackgroundPosition.width + beginBackgroundPosition.height * beginBackgroundPosition.height);
        double a = YioGdxGame.angle(0, 0, beginBackgroundPosition.width, beginBackgroundPosition.height);
        diagonal *= zoomTracker;
        double dw = beginBackgroundPosition.width - Math.cos(a) * diagonal;
        double dh = beginBackgroundPosition.height - Math.sin(a) * diagonal;
        backgroundPosition.set(beginBackgroundPosition.x, beginBackgroundPosition.y, beginBackgroundPosition.width, beginBackgroundPosition.height);
        backgroundPosition.set(backgroundPosition.x - backgroundSyncFactorX * relocationTracker.x, backgroundPosition.y + backgroundSyncFactorY * relocationTracker.y, backgroundPosition.width, backgroundPosition.height);
        backgroundPosition.set(backgroundPosition.x - dw / 2, backgroundPosition.y - dh / 2, backgroundPosition.width + dw, backgroundPosition.height + dh);
        // Without a background, the rectangle is still updated but only a log line is written.
        if (gameBackground != null) {
            gameBackground.setRegion((int) backgroundPosition.x, (int) backgroundPosition.y, (int) backgroundPosition.width, (int) backgroundPosition.height);
        } else {
            Log.d("strategy", "game background is null");
        }
    }


    /**
     * Scales the stars' distance from the touch point and their radii, matching what reZoomPlanets
     * does to planets.
     */
    private void reZoomBackgroundStars(double touchX, double touchY, double ratio) {
        for (BackgroundStar star : backgroundStars) {
            double a = YioGdxGame.angle(touchX, touchY, star.x, star.y);
            double r = YioGdxGame.distance(touchX, touchY, star.x, star.y);
            r *= ratio;
            star.x = (float) (Math.cos(a) * r + touchX);
            star.y = (float) (Math.sin(a) * r + touchY);
            star.r *= ratio;
        }
    }


    /**
     * Counts green units both in garrisons and in starships still in flight.
     */
    public int numberOfGreenArmy() {
        int c = 0;
        for (Planet planet : planets) {
            if (planet.isGreen()) {
                c += planet.numberOfUnitsInside;
            }
        }
        for (Starship starship : starships) {
            if (starship.isGreen()) {
                c += starship.getUnitsInside();
            }
        }
        return c;
    }


    public int numberOfRedArmy() {
        int c = 0;
        for (Planet planet : planets) {
            if (planet.isRed()) {
                c += planet.numberOfUnitsInside;
            }
        }
        for (Starship starship : starships) {
            if (starship.isRed()) {
                c += starship.getUnitsInside();
            }
        }
        return c;
    }


    /**
     * Clamps the request to the garrison and converts it to a fraction for launchStarship: asking
     * 12 from a planet holding 9 sends 9 with fraction 1.0. A request under 1 returns 0 without
     * launching. The clamped amount is returned even if launchStarship finds no link.
     */
    public int launchStarshipWithThisAmount(Planet planet1, Planet planet2, int amount) {
        double k;
        if (amount < 1) {
            amount = 0;
        } else {
            if (amount > planet1.getNumberOfUnitsInside()) amount = planet1.getNumberOfUnitsInside();
            k = (double) amount / planet1.getNumberOfUnitsInside();
            launchStarship(planet1, planet2, k);
        }
        return amount;
    }


    /**
     * The first green planet in list order, or null when green owns none.
     */
    public Planet getSomeGreenPlanet() {
        for (Planet planet : planets) {
            if (planet.isGreen()) {
                return planet;
            }
        }
        return null;
    }


    /**
     * The pair is matched against the stored links through the scratch link; when no link matches,
     * nothing happens and the garrison is unchanged. The units sent are the garrison times
     * attackPower, truncated, so 3 units at 0.3 gives 0 and the launch is refused.
     */
    public void launchStarship(Planet srcPlanet, Planet destinationPlanet, double attackPower) {
        tempMovementLink.setPlanets(srcPlanet, destinationPlanet);
        int unitsToLeave = (int) (srcPlanet.numberOfUnitsInside * attackPower);
        if (unitsToLeave < 1) return;
        for (PlanetaryLink link : links) {
            if (tempMovementLink.equals(link)) {
                Starship ship = new Starship(srcPlanet.appurtenance, unitsToLeave, link, this);
                ship.radius = 0.5f * (float) srcPlanet.r;
                // Speed is 1% of the screen width divided by the distance between the planets'
                // current positions at generation scale. A 200-pixel link on a 1000-pixel-wide
                // screen gets 0.05, and dividing by zoomTracker keeps the speed the same at any
                // zoom.
                double speed = 0.01f * Gdx.graphics.getWidth() / (YioGdxGame.distance(srcPlanet.x, srcPlanet.y, destinationPlanet.x, destinationPlanet.y) / zoomTracker);
                speed *= speedMultiplier;
                // A ship from planet1 starts its factor at 0 and climbs; a ship from planet2
                // starts at 1 with negative speed. moveStarships relies on this when it picks the
                // landing planet.
                if (srcPlanet != link.planet1) {
                    ship.getMovementFactor().setStartConditions(1, -speed);
                } else {
                    ship.getMovementFactor().setStartConditions(0, speed);
                }
                ship.calculatePosition();
                ship.calculateMovementAngle();
                // The ship is appended to the end of both the link's list and the global list, so
                // both lists stay in launch order; checkForStarshipCollisions depends on that
                // order.
                ListIterator<Starship> iterator = link.starshipsOnLink.listIterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                iterator.add(ship);
                iterator = starships.listIterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                iterator.add(ship);
                artificialIntelligence.alertAboutStarship(ship);
                srcPlanet.numberOfUnitsInside -= unitsToLeave;
                if (ship.isGreen()) {
                    statistics.playerLaunchedStarships += ship.getUnitsInside();
                } else if (ship.isRed()) {
                    statistics.computerLaunchedStarships += ship.getUnitsInside();
                }
                return;
            }
        }
    }


    public Vector<Starship> getStarships() {
        return starships;
    }


    /**
     * Rebuilds the planet's neighbour list from currentlyVisiblePlanets using current x and y
     * rather than endPosition. It empties the list, returns when only one planet is visible, links
     * to the first visible planet when two are, and otherwise links to the candidates cp1 and cp2
     * kept by the scan. Only the neighbour list is emptied; entries in links stay.
     */
    private void linkPlanetToNeighbours(Planet planet) {
        ListIterator<Planet> iterator = planet.neighbourPlanets.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        int vn = currentlyVisiblePlanets.size();
        // ^^^ visible number
        if (vn == 1) return;
        if (vn == 2) {
            linkTwoPlanetsToEachOther(planet, currentlyVisiblePlanets.firstElement());
        } else {
            Planet cp1 = currentlyVisiblePlanets.get(0);
            Planet cp2 = currentlyVisiblePlanets.get(1);
            double minDistance1 = YioGdxGame.distance(cp1.x, cp1.y, planet.x, planet.y);
            double minDistance2 = YioGdxGame.distance(cp2.x, cp2.y, planet.x, planet.y);
            for (int i = 0; i < vn - 1; i++) {
                Planet tempVisiblePlanet = currentlyVisiblePlanets.get(i);
                if (tempVisiblePlanet == planet) continue;
                double t, distance = YioGdxGame.distance(tempVisiblePlanet.x, tempVisiblePlanet.y, planet.x, planet.y);
                if (distance < minDistance1) {
                    minDistance1 = distance;
                    cp1 = tempVisiblePlanet;
                    if (minDistance1 < minDistance2) {
                        cp1 = cp2;
                        cp2 = tempVisiblePlanet;
                        t = minDistance2;
                        minDistance2 = minDistance1;
                        minDistance1 = t;
                    }
                }
            }
            linkTwoPlanetsToEachOther(planet, cp2);
            linkTwoPlanetsToEachOther(planet, cp1);
        }
    }


    /**
     * Deletes while iterating through ListIterator.remove. A link touching a neutral planet is
     * dropped only when longer than half the screen width (540 on a 1080-wide screen); a link
     * between two owned planets is always dropped. Right after spawnPlayers only the two start
     * planets are owned, so this removes any direct link between them.
     */
    private void removeLinkBetweenPlayersAndTooBigLinks() {
        ListIterator<PlanetaryLink> iterator = links.listIterator();
        while (iterator.hasNext()) {
            PlanetaryLink link = iterator.next();
            if (link.planet1.appurtenance == Planet.APPURTENANCE_NEUTRAL || link.planet2.appurtenance == Planet.APPURTENANCE_NEUTRAL) {
                if (link.getLength() > Gdx.graphics.getWidth() / 2) {
                    link.planet1.removeNeighbourPlanet(link.planet2);
                    link.planet2.removeNeighbourPlanet(link.planet1);
                    iterator.remove();
                }
                continue;
            }
            link.planet1.removeNeighbourPlanet(link.planet2);
            link.planet2.removeNeighbourPlanet(link.planet1);
            iterator.remove();
        }
    }


    /**
     * Self-links are ignored. Both planets record each other through Planet.addNeighbour, and the
     * new link is stored only if no equal link exists.
     */
    private void linkTwoPlanetsToEachOther(Planet planet1, Planet planet2) {
        if (planet1 == planet2) return;
        planet1.addNeighbour(planet2);
        planet2.addNeighbour(planet1);
        PlanetaryLink link = new PlanetaryLink(planet1, planet2);
        for (PlanetaryLink link1 : links) {
            if (link1.equals(link)) return;
        }
        addLinkIfPossible(link);
    }


    /**
     * Hands out the first planet not yet used in this system, or creates one and appends it after
     * walking the iterator to the end, so index order matches creation order. Either way the
     * planet is marked visible and recorded in currentlyVisiblePlanets.
     */
    private Planet getNextAvailablePlanet() {
        for (Planet tempPlanet : planets) {
            if (tempPlanet.visibleInCurrentPlanetarySystem) continue;
            tempPlanet.visibleInCurrentPlanetarySystem = true;
            currentlyVisiblePlanets.add(tempPlanet);
            return tempPlanet;
        }

        Planet tempPlanet = new Planet(this);
        ListIterator<Planet> iterator = planets.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        iterator.add(tempPlanet);
        tempPlanet.visibleInCurrentPlanetarySystem = true;
        currentlyVisiblePlanets.add(tempPlanet);
        return tempPlanet;
    }


    public int howManyGreenPlanets() {
        int count = 0;
        for (Planet planet : planets) {
            if (!planet.isGreen()) continue;
            count++;
        }
        return count;
    }


    public int howManyRedPlanets() {
        int count = 0;
        for (Planet planet : planets) {
            if (!planet.isRed()) continue;
            count++;
        }
        return count;
    }


    private void clearStarships() {
        ListIterator<Starship> iterator = starships.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }


    private void clearParticles() {
        ListIterator<Particle> iterator = particles.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }


    /**
     * Empties everything a level owns (planets, links, starships, particles, AI tasks) and resets
     * the statistics, tutorial, selection and pan velocity. A tap then sends the whole garrison.
     * The AI waits 3000 ms between analyses on very easy, 1500 ms on easy and 500 ms on normal or
     * hard; any other difficulty keeps the previous cooldown.
     */
    private void preparePlanetsToGeneration() {
        statistics.defaultValues();
        tutorialTips = null;
        currentlyVisiblePlanets.clear();
        ListIterator iterator = planets.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        clearStarships();
        iterator = links.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        clearParticles();
        artificialIntelligence.clearTasks();
        for (Planet planet : planets) {
            planet.visibleInCurrentPlanetarySystem = false;
            planet.howManyAutoAttacksFromIt = 0;
            planet.neighbourPlanets.clear();
            iterator = planet.neighbourPlanets.listIterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        delta.x = 0;
        delta.y = 0;
        setPercentageOfUnitsAttackingFromPlanet(1);
        selectedPlanet = null;
        switch (artificialIntelligence.getDifficulty()) {
            default:
                break;
            case ArtificialIntelligence.DIFFICULTY_VERY_EASY:
                aiCooldown = 3000;
                break;
            case ArtificialIntelligence.DIFFICULTY_EASY:
                aiCooldown = 1500;
                break;
            case ArtificialIntelligence.DIFFICULTY_NORMAL:
                aiCooldown = 500;
                break;
            case ArtificialIntelligence.DIFFICULTY_HARD:
                aiCooldown = 500;
                break;
        }
    }


    /**
     * Each direction of a link fires at most once per 2500 ms and sends 1/n of the source
     * garrison, where n is the source's howManyAutoAttacksFromIt; with n = 1 and 10 units, all 10
     * go. The timestamp is updated even when launchStarship refuses the launch.
     */
    private void checkForAutoAttacks() {
        for (PlanetaryLink link : links) {
            if (link.autoAttackForward && currentTime - link.lastTimeAutoAttackedForward > autoAttackCooldown) {
                link.lastTimeAutoAttackedForward = currentTime;
                launchStarship(link.planet1, link.planet2, 1d / link.planet1.howManyAutoAttacksFromIt);
            }
            if (link.autoAttackBackward && currentTime - link.lastTimeAutoAttackedBackward > autoAttackCooldown) {
                link.lastTimeAutoAttackedBackward = currentTime;
                launchStarship(link.planet2, link.planet1, 1d / link.planet2.howManyAutoAttacksFromIt);
            }
        }
    }


    /**
     * Counts auto-attack directions whose source planet is green; a link with both directions from
     * green planets counts twice.
     */
    int howManyGreenAutoAttacks() {
        int result = 0;
        for (PlanetaryLink link : links) {
            if (link.autoAttackForward && link.planet1.isGreen()) {
                result++;
            }
            if (link.autoAttackBackward && link.planet2.isGreen()) {
                result++;
            }
        }
        return result;
    }


    boolean greenHasAtLeastOneEconomyPlanet() {
        for (Planet planet : planets) {
            if (!planet.isGreen()) continue;
            if (planet.getUpgradeType() == Planet.UPGRADE_TYPE_ECONOMY) return true;
        }
        return false;
    }


    /**
     * Applies zoomFactor about the screen centre whenever it differs from 1 by more than 0.001,
     * then moves it 10% closer to 1: 0.9 becomes 0.91 and then 0.919. The ratios applied over
     * successive frames multiply into zoomTracker. limitByZoom then pushes the tracker back when
     * it leaves its range.
     */
    void moveZoom() {
        if (Math.abs(zoomFactor - 1) > 0.001) {
            reZoomPlanets(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, zoomFactor);
        }
        zoomFactor += 0.1 * (1 - zoomFactor);
        limitByZoom();
    }


    /**
     * One frame. The null check holds everything back until a level has found its boundary
     * planets. The order is: pan limits and pan with decay (10, 9, 8.1 pixels, stopping below one
     * pixel), then zoom, planets and starships. Collisions come after movement so they see this
     * frame's positions, followed by particles and auto-attacks. The AI runs only once its
     * cooldown has elapsed, and the end check comes last.
     */
    public void move() {
        if (upperPlanet == null || lowerPlanet == null || rightPlanet == null || leftPlanet == null) return;
        currentTime = System.currentTimeMillis();
        limitByBounds();
        relocatePlanets(delta.x, delta.y);
        delta.x *= 0.9;
        delta.y *= 0.9;
        moveZoom();
        selectionFactor.move();
        for (Planet planet : planets) {
            planet.move();
        }
        moveStarships();
        checkForStarshipCollisions();
        moveParticles();
        checkForAutoAttacks();
        if (currentTime - lastTimeAI > aiCooldown) {
            lastTimeAI = currentTime;
            artificialIntelligence.analyzeSituation();
            checkForStupidAutoAttacks();
        }
        if (tutorialTips != null) {
            tutorialTips.checkForPhaseChange();
        }
        checkForGameEnd();
    }


    private void playerWon() {
        Log.d("strategy", "player won");
        afterGameStandardThings();
        menuModelSpringy.createEndGameMenu(true, isGameCampaign);
        if (isGameCampaign) {
            menuModelSpringy.getCampaignDialog().levelCompletedActions();
        }
    }


    /**
     * Pauses the game, records the finishing time and clears gameStarted; both outcomes share
     * these steps.
     */
    private void afterGameStandardThings() {
        menuModelSpringy.getYioGdxGame().setGamePaused(true);
        statistics.gameFinished = System.currentTimeMillis();
        yioGdxGame.gameStarted = false;
    }


    public void computerWon() {
        Log.d("strategy", "computer won");
        afterGameStandardThings();
        menuModelSpringy.createEndGameMenu(false, isGameCampaign);
    }


    /**
     * Green is checked first, so if both colours lose their last planet in the same frame, the
     * computer wins.
     */
    private void checkForGameEnd() {
        if (howManyGreenPlanets() == 0) {
            computerWon();
        } else if (howManyRedPlanets() == 0) {
            playerWon();
        }
    }


    /**
     * On each link with at least two ships, only the first green and the first red in list order
     * can fight, so at most one fight per link per frame. They fight once their traversed paths
     * sum to more than 1 and their movement speeds have opposite signs. The smaller ship is
     * destroyed and the larger keeps the difference: green 8 against red 5 leaves green with 3. A
     * tie destroys both.
     */
    private void checkForStarshipCollisions() {
        Starship greenShip;
        Starship redShip;
        Starship ship;
        for (PlanetaryLink link : links) {
            int ss = link.starshipsOnLink.size();
            if (ss < 2) continue;
            greenShip = null;
            redShip = null;
            for (int j = 0; j < ss; j++) {
                ship = link.starshipsOnLink.get(j);
                if (greenShip == null && ship.appurtenance == Planet.APPURTENANCE_GREEN) {
                    greenShip = ship;
                } else if (redShip == null && ship.appurtenance == Planet.APPURTENANCE_RED) {
                    redShip = ship;
                }
            }
            if (greenShip == null || redShip == null) continue;
            if (greenShip.getTraversedPath() + redShip.getTraversedPath() <= 1) continue;
            if (greenShip.movementFactor.dy * redShip.movementFactor.dy >= 0) continue;
            if (greenShip.getUnitsInside() > redShip.getUnitsInside()) {
                greenShip.unitsInside -= redShip.getUnitsInside();
                destroyStarship(redShip, 0.05);
                statistics.playerWonFights++;
                continue;
            }
            if (redShip.getUnitsInside() > greenShip.getUnitsInside()) {
                redShip.unitsInside -= greenShip.getUnitsInside();
                destroyStarship(greenShip, 0.05);
                statistics.computerWonFights++;
                continue;
            }
            destroyStarship(greenShip, 0.05);
            destroyStarship(redShip, 0.05);

        }
    }


    /**
     * Spawns 10 particles, then removes this exact instance, compared by identity, from its link's
     * list and from the global list, stopping at the first match in each.
     */
    private void destroyStarship(Starship starship, double offset) {
        starShipExplosion(starship, offset, 10);
        ListIterator<Starship> iterator = starship.link.starshipsOnLink.listIterator();
        Starship starship1;
        while (iterator.hasNext()) {
            starship1 = iterator.next();
            if (starship == starship1) {
                iterator.remove();
                break;
            }
        }
        iterator = starships.listIterator();
        while (iterator.hasNext()) {
            starship1 = iterator.next();
            if (starship == starship1) {
                iterator.remove();
                break;
            }
        }
    }


    private void moveParticles() {
        for (Particle particle : particles) {
            particle.move();
        }
    }


    /**
     * A ship has arrived when its factor's speed dy is 0; landing at lowerBound means planet1,
     * otherwise planet2. invadeStarshipIntoPlanet removes the ship from starships, so i is stepped
     * back to revisit the index that now holds the next ship.
     */
    private void moveStarships() {
        for (int i = 0; i < starships.size(); i++) {
            Starship temp = starships.get(i);
            temp.move();
            if (temp.getMovementFactor().dy != 0) continue;
            if (temp.getMovementFactor().getFactor() == temp.getMovementFactor().lowerBound) {
                invadeStarshipIntoPlanet(temp, temp.getLink().planet1);
            } else {
                invadeStarshipIntoPlanet(temp, temp.getLink().planet2);
            }
            i--;
        }
    }


    /**
     * Spawns particles in the ship owner's lighter colour; for any other owner a reused particle
     * keeps its previous colour. Particles are attached to the link's planet1, positioned relative
     * to it, and fly in random directions at 2 times power times planet1's radius times 0.5 to
     * 1.5. With power 0.05 and r 20, that is a speed between 1 and 3.
     */
    private void starShipExplosion(Starship starship, double power, int numberOfParticles) {
        Particle particle;
        int i;
        double rr, ra;
        for (i = 0; i < numberOfParticles; i++) {
            particle = getNextAvailableParticle();
            switch (starship.appurtenance) {
                case Planet.APPURTENANCE_GREEN:
                    particle.setColor(PlanetarySystemViewGdx.LIGHTER_GREEN);
                    break;
                case Planet.APPURTENANCE_RED:
                    particle.setColor(yioGdxGame.planetarySystemView.secondPlayerLighterColor);
                    break;
            }
            particle.stick = false;
            particle.setRadius(0.01f * Gdx.graphics.getHeight(), 0.01);
            particle.setSticker(starship.link.planet1);
            particle.setPosition(starship.x - starship.link.planet1.x, starship.y - starship.link.planet1.y);
            ra = Math.PI * 2 * random.nextDouble();
            rr = 2d * power * starship.link.planet1.r * (0.5 + random.nextDouble());
            particle.setSpeed(Math.cos(ra) * rr, Math.sin(ra) * rr);
        }
    }


    /**
     * Twenty particles burst from the planet's centre at 0.1 times its radius times 0.5 to 1.5,
     * coloured like starship explosions.
     */
    private void upgradeExplosion(Planet planet) {
        Particle particle;
        int i;
        double rr, ra;
        for (i = 0; i < 20; i++) {
            particle = getNextAvailableParticle();
            switch (planet.appurtenance) {
                case Planet.APPURTENANCE_GREEN:
                    particle.setColor(PlanetarySystemViewGdx.LIGHTER_GREEN);
                    break;
                case Planet.APPURTENANCE_RED:
                    particle.setColor(yioGdxGame.planetarySystemView.secondPlayerLighterColor);
                    break;
            }
            particle.stick = false;
            particle.setRadius(0.01f * Gdx.graphics.getHeight(), 0.01);
            particle.setSticker(planet);
            particle.setPosition(0, 0);
            ra = Math.PI * 2 * random.nextDouble();
            rr = 0.1d * planet.r * (0.5 + random.nextDouble());
            particle.setSpeed(Math.cos(ra) * rr, Math.sin(ra) * rr);
        }
    }


    /**
     * Particles as large as the planet, in the darker colours, burst from its centre at 0.2 times
     * its radius times 0.5 to 1.5; capturePlanet uses 15 of them.
     */
    private void planetExplosion(Planet planet, int intensity) {
        Particle particle;
        int i;
        double rr, ra;
        for (i = 0; i < intensity; i++) {
            particle = getNextAvailableParticle();
            switch (planet.appurtenance) {
                case Planet.APPURTENANCE_GREEN:
                    particle.setColor(DARK_GREEN);
                    break;
                case Planet.APPURTENANCE_RED:
                    particle.setColor(yioGdxGame.planetarySystemView.secondPlayerDarkColor);
                    break;
            }
            particle.stick = false;
            particle.setRadius(planet.r, 0.03);
            particle.setSticker(planet);
            particle.setPosition(0, 0);
            ra = Math.PI * 2 * random.nextDouble();
            rr = 0.2d * planet.r * (0.5 + random.nextDouble());
            particle.setSpeed(Math.cos(ra) * rr, Math.sin(ra) * rr);
        }
    }


    /**
     * Refreshes the owner of every link that touches the planet, after a capture changes the
     * planet's owner.
     */
    private void updateLinkStatusAroundPlanet(Planet planet) {
        for (PlanetaryLink link : links) {
            if (link.containsPlanet(planet)) {
                updateLinkStatus(link);
            }
        }
    }


    /**
     * A link belongs to a colour only when both ends do; a mixed or neutral pair makes it neutral.
     */
    private void updateLinkStatus(PlanetaryLink link) {
        link.appurtenance = Planet.APPURTENANCE_NEUTRAL;
        if (link.planet1.appurtenance == Planet.APPURTENANCE_GREEN && link.planet2.appurtenance == Planet.APPURTENANCE_GREEN) {
            link.appurtenance = Planet.APPURTENANCE_GREEN;
        } else if (link.planet1.appurtenance == Planet.APPURTENANCE_RED && link.planet2.appurtenance == Planet.APPURTENANCE_RED) {
            link.appurtenance = Planet.APPURTENANCE_RED;
        }
    }


    /**
     * An arriving ship joins a planet of its own colour and fights for a neutral or enemy one;
     * either way the ship is destroyed afterwards.
     */
    private void invadeStarshipIntoPlanet(Starship invader, Planet planet) {
        switch (planet.appurtenance) {
            case Planet.APPURTENANCE_NEUTRAL:
                fightAtPlanetToCapture(invader, planet);
                break;
            case Planet.APPURTENANCE_GREEN:
                if (invader.appurtenance == Planet.APPURTENANCE_GREEN) {
                    planet.numberOfUnitsInside += invader.getUnitsInside();
                } else {
                    fightAtPlanetToCapture(invader, planet);
                }
                break;
            case Planet.APPURTENANCE_RED:
                if (invader.appurtenance == Planet.APPURTENANCE_RED) {
                    planet.numberOfUnitsInside += invader.getUnitsInside();
                } else {
                    fightAtPlanetToCapture(invader, planet);
                }
                break;
        }
        destroyStarship(invader, 0.07);
    }


    /**
     * Shield particles are spawned before the shield is zeroed, because they are placed by the old
     * shield value. The owner is set before planetExplosion, so the burst uses the new owner's
     * colours. Auto-attacks from the planet are cleared, a selection on it is dropped, and its
     * movementFactor restarts with the start position 2.5 radii away along the invader's movement
     * angle.
     */
    private void capturePlanet(Planet planet, int appurtenance, int units, double fromAngle) {
        shieldExplosion(0, planet.shield, planet);
        planet.appurtenance = appurtenance;
        planet.numberOfUnitsInside = units;
        planet.shield = 0;
        planet.lastTimeRegeneratedShield = planet.lastTimeUnitProduced = System.currentTimeMillis();
        planet.defaultValues();
        planetExplosion(planet, 15);
        updateLinkStatusAroundPlanet(planet);
        clearAutoAttacksFromPlanet(planet);
        artificialIntelligence.alertAboutPlanetCapture(planet);
        if (selectedPlanet == planet) deselectPlanet();
        planet.movementFactor.settingDefault();
        planet.movementFactor.setStartConditions(1, -0.1);
        planet.startPosition.x = planet.x + planet.r * 2.5 * Math.cos(fromAngle);
        planet.startPosition.y = planet.y + planet.r * 2.5 * Math.sin(fromAngle);
    }


    /**
     * Example with 5 units and shield 3, so defence 8. An invader of 10 captures the planet with 2
     * units left. An invader of 8 breaks the shield and takes the garrison to 0, but the owner
     * stays. An invader of 6 leaves 2 units and no shield. An invader of 2 only lowers the shield
     * to 1.
     */
    private void fightAtPlanetToCapture(Starship invader, Planet planet) {
        int defense = planet.numberOfUnitsInside + planet.shield;
        if (invader.getUnitsInside() > defense) {
            capturePlanet(planet, invader.appurtenance, invader.getUnitsInside() - defense, invader.angleOfMovement);
            if (invader.isGreen()) {
                statistics.playerCapturedBases++;
            } else if (invader.isRed()) {
                statistics.computerCapturedBases++;
            }
        } else if (invader.getUnitsInside() > planet.shield) {
            shieldExplosion(0, planet.shield, planet);
            planet.numberOfUnitsInside -= invader.getUnitsInside() - planet.shield;
            planet.shield = 0;
        } else {
            shieldExplosion(planet.getShield() - invader.getUnitsInside() + 1, planet.getShield(), planet);
            planet.shield -= invader.getUnitsInside();
        }
    }


    /**
     * Skipped when zoomed out below 0.5. When the tracked pan exceeds the limit scaled by zoom,
     * the velocity is nudged back by 0.5% of the screen size and the view is panned back by 90% of
     * the excess.
     */
    private void limitByBounds() {
        if (zoomTracker < 0.5) return;
        if (relocationTracker.x > maxOffset.x * zoomTracker) {
            delta.x -= Gdx.graphics.getWidth() * 0.005;
            relocatePlanets((relocationTracker.x - maxOffset.x * zoomTracker) * -0.9, 0);
        }
        if (relocationTracker.x < -maxOffset.x * zoomTracker) {
            delta.x += Gdx.graphics.getWidth() * 0.005;
            relocatePlanets((-relocationTracker.x - maxOffset.x * zoomTracker) * 0.9, 0);
        }
        if (relocationTracker.y > maxOffset.y * zoomTracker) {
            delta.y -= Gdx.graphics.getHeight() * 0.005;
            relocatePlanets(0, (relocationTracker.y - maxOffset.y * zoomTracker) * -0.9);
        }
        if (relocationTracker.y < -maxOffset.y * zoomTracker) {
            delta.y += Gdx.graphics.getHeight() * 0.005;
            relocatePlanets(0, (-relocationTracker.y - maxOffset.y * zoomTracker) * 0.9);
        }
    }


    /**
     * Above 1.2 it applies the ratio 2.2 - zoomTracker, so 1.25 gives 0.95 and a tracker of
     * 1.1875. Below 0.5 it applies 1.5 - zoomTracker, so 0.45 gives 1.05 and a tracker of 0.4725.
     * Each correction also moves zoomFactor by 0.02, and the method returns whether a correction
     * ran.
     */
    private boolean limitByZoom() {
        if (zoomTracker > 1.2) {
            zoomFactor -= 0.02;
            reZoomPlanets(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 2.2 - zoomTracker);
            return true;
        } else if (zoomTracker < 0.5) {
            zoomFactor += 0.02;
            reZoomPlanets(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 1.5 - zoomTracker);
            return true;
        } else if (zoomTracker < 0.4) {
            zoomFactor += 0.05;
            reZoomPlanets(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 1.3 - zoomTracker);
            return true;
        } else if (zoomTracker < 0.05) {
            zoomFactor = 0.05;
            reZoomPlanets(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 1.01);
            return true;
        }
        return false;
    }


    /**
     * Returns the stored link that equals the scratch link for this pair, or null when the planets
     * are not linked.
     */
    public PlanetaryLink findLinkWithThesePlanets(Planet planet1, Planet planet2) {
        tempMovementLink.setPlanets(planet1, planet2);
        for (PlanetaryLink link : links) {
            if (link.equals(tempMovementLink)) {
                return link;
            }
        }
        return null;
    }


    /**
     * Ignores a null or neutral source and an unlinked pair. All auto-attacks from the source are
     * cleared first, so the flag for this direction is always unset here. The source therefore
     * ends with exactly this one auto-attack and a count of 1.
     */
    public void addAutoAttack(Planet planetFrom, Planet planetTo) {
        if (planetFrom == null) return;
        if (planetFrom.appurtenance == Planet.APPURTENANCE_NEUTRAL) return;
        PlanetaryLink link = findLinkWithThesePlanets(planetFrom, planetTo);
        if (link == null) return;
        clearAutoAttacksFromPlanet(planetFrom);
        boolean wasNoAutoAttackBefore = false;
        if (planetFrom == link.planet1) {
            if (!link.autoAttackForward) wasNoAutoAttackBefore = true;
            link.autoAttackForward = true;
        } else {
            if (!link.autoAttackBackward) wasNoAutoAttackBefore = true;
            link.autoAttackBackward = true;
        }
        if (wasNoAutoAttackBefore) planetFrom.howManyAutoAttacksFromIt++;
    }


    /**
     * An equal link already stored means the new one is dropped; otherwise it is appended at the
     * end.
     */
    void addLinkIfPossible(PlanetaryLink link) {
        for (PlanetaryLink currentLink : links) {
            if (link.equals(currentLink)) {
                return;
            }
        }
        ListIterator<PlanetaryLink> iterator = links.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        iterator.add(link);
    }


    private void checkToSelectPlanet() {
        // a long swipe sets up an auto attack, a short touch selects or attacks
        if (YioGdxGame.distance(inComingTouch.x, inComingTouch.y, outComingTouch.x, outComingTouch.y) > 0.03f * Gdx.graphics.getHeight()) {
            Planet firstlyTouched = findPlanetNearCoor(inComingTouch.x, inComingTouch.y);
            if (firstlyTouched != null) {
                if (firstlyTouched.appurtenance != Planet.APPURTENANCE_RED) {
                    Planet secondlyTouched = findPlanetNearCoor(outComingTouch.x, outComingTouch.y);
                    if (secondlyTouched != null && firstlyTouched != secondlyTouched) {
                        addAutoAttack(firstlyTouched, secondlyTouched);
                    }
                }
            }
        } else {
            Planet planet = findPlanetNearCoor(inComingTouch.x, inComingTouch.y);
            if (planet != null) {
                touchedPlanet(planet);
            } else {
                deselectPlanet();
            }
        }
    }


    /**
     * A hit is anything within twice the radius of a planet's current position; where hit areas
     * overlap, the first planet in list order wins.
     */
    private Planet findPlanetNearCoor(double x, double y) {
        for (Planet planet : planets) {
            if (YioGdxGame.distance(x, y, planet.x, planet.y) < planet.r * 2) {
                return planet;
            }
        }
        return null;
    }


    /**
     * Switches off every direction whose source is this planet and resets its count; auto-attacks
     * from other planets toward it stay.
     */
    public void clearAutoAttacksFromPlanet(Planet planet) {
        if (planet == null) return;
        planet.howManyAutoAttacksFromIt = 0;
        for (PlanetaryLink link : links) {
            if (link.planet1 == planet) {
                link.autoAttackForward = false;
            } else if (link.planet2 == planet) {
                link.autoAttackBackward = false;
            }
        }
    }


    /**
     * True when any starship targets the planet with a different owner, so ships heading for a
     * neutral planet also count.
     */
    public boolean isPlanetUnderAttack(Planet planet) {
        for (Starship starship : starships) {
            if (starship.getTargetPlanet() == planet && starship.getAppurtenance() != planet.getAppurtenance()) {
                return true;
            }
        }
        return false;
    }


    /**
     * One stuck particle per shield segment index in [startIndex, endIndex). Segment i sits on a
     * ring of 1.1 times the radius at angle i times 2π / maxShield, starting from straight down
     * the y axis: with maxShield 8, segment 0 is at -90 degrees and segment 2 at 0 degrees. Each
     * particle drifts outward at 0.02 times the radius.
     */
    public void shieldExplosion(int startIndex, int endIndex, Planet planet) {
        int sSize = planet.getMaxShield();
        double rr, ra;
        Particle particle;
        for (int i = startIndex; i < endIndex; i++) {
            particle = getNextAvailableParticle();
            particle.setColor(planet.getLighterColor());
            particle.stick = true;
            particle.setRadius(0.3f * planet.r, 0.01);
            particle.setSticker(planet);
            float da = (float) Math.PI * 2 / sSize;
            float sa = da * i - (float) Math.PI / 2;
            particle.setPosition(1.1f * (float) planet.r * (float) Math.cos(sa), 1.1f * (float) planet.r * (float) Math.sin(sa));
            particle.stickAngle = sa + (float) Math.PI / 2;
            ra = sa;
            rr = 0.02f * planet.r;
            particle.setSpeed(Math.cos(ra) * rr, Math.sin(ra) * rr);
        }
    }


    public int getUpgradePriceEconomy() {
        return upgradePriceEconomy;
    }


    public int getUpgradePriceShield() {
        return upgradePriceShield;
    }


    /**
     * Without a selection, only a green planet can be selected. With one, a neighbour receives an
     * attack of the current share, the selected planet itself is deselected with its auto-attacks
     * cleared, and another green planet takes over the selection. Any other planet is ignored.
     */
    private void touchedPlanet(Planet planet) {
        if (selectedPlanet == null && planet.appurtenance == Planet.APPURTENANCE_GREEN) {
            selectPlanet(planet);
            selectionFactor.setStartConditions(0.5, 0.2);
        } else if (selectedPlanet != null) {
            // Only a direct neighbour of the selected planet can be attacked by a tap.
            for (int i = 0; i < selectedPlanet.neighbourPlanets.size(); i++) {
                Planet temp = selectedPlanet.neighbourPlanets.get(i);
                if (temp != planet) continue;
                // attack
                launchStarship(selectedPlanet, planet, percentageOfUnitsAttackingFromPlanet);
                deselectPlanet();
                return;
            }
            // deselection
            if (planet == selectedPlanet) {
                clearAutoAttacksFromPlanet(planet);
                selectionFactor.setStartConditions(1, -0.1);
                deselectPlanet();
                return;
            }
            if (planet.appurtenance == Planet.APPURTENANCE_GREEN) {
                deselectPlanet();
                selectPlanet(planet);
                selectionFactor.setStartConditions(0, 0.4);
            }
            return;
        }
    }


    public void clearAllNeighboursAutoAttacksWithAppurtenance(Planet planet, int appurtenance) {
        for (Planet neighbour : planet.neighbourPlanets) {
            if (neighbour.getAppurtenance() == appurtenance) {
                clearAutoAttacksFromPlanet(neighbour);
            }
        }
    }


    public void upgradeEconomy() {
        upgradeEconomy(selectedPlanet);
    }


    public void upgradeEconomy(Planet planet) {
        if (planet == null) return;
        // Costs 10 units. It is refused for a garrison under the price or a planet that already
        // has the economy upgrade.
        if (planet.numberOfUnitsInside < upgradePriceEconomy) return;
        if (planet.getUpgradeType() == Planet.UPGRADE_TYPE_ECONOMY) return;
        // upgrade economy
        shieldExplosion(0, planet.shield, planet);
        // Only the particle burst marks the change; planet.shield itself is not modified here,
        // unlike in upgradeShield. Green planets are deselected so their upgrade buttons hide,
        // while a red planet's upgrade leaves the selection alone.
        planet.numberOfUnitsInside -= upgradePriceEconomy;
        planet.upgrade(Planet.UPGRADE_TYPE_ECONOMY);
        upgradeExplosion(planet);
        if (planet.isGreen()) {
            statistics.playerUpgradesMade++;
        } else if (planet.isRed()) {
            statistics.computerUpgradesMade++;
        }
        if (planet.isGreen()) {
            deselectPlanet();
        }
    }


    public void upgradeShield() {
        upgradeShield(selectedPlanet);
    }


    /**
     * Refused when the garrison is below 10 or the planet already has the shield upgrade. It pays
     * 10 units and adds 10 to the shield.
     */
    public void upgradeShield(Planet planet) {
        if (planet == null) return;
        if (planet.numberOfUnitsInside < upgradePriceShield) return;
        if (planet.upgradeType == Planet.UPGRADE_TYPE_SHIELD) return;
        // upgrade shield
        planet.numberOfUnitsInside -= upgradePriceShield;
        planet.upgrade(Planet.UPGRADE_TYPE_SHIELD);
        planet.shield += upgradePriceShield;
        upgradeExplosion(planet);
        if (planet.isGreen()) {
            statistics.playerUpgradesMade++;
        } else if (planet.isRed()) {
            statistics.computerUpgradesMade++;
        }
        // The cap is read after planet.upgrade has run: a shield of 4 with a maximum of 12 becomes
        // 14 and is cut back to 12.
        if (planet.shield > planet.getMaxShield()) {
            planet.shield = planet.getMaxShield();
        }
        if (planet.isGreen()) {
            deselectPlanet();
        }
    }


    public Planet getSelectedPlanet() {
        return selectedPlanet;
    }


    public FactorModelSpringy getSelectionFactor() {
        return selectionFactor;
    }


    /**
     * Hides the upgrade buttons together with clearing the selection, so they never stay on screen
     * without a selected planet.
     */
    void deselectPlanet() {
        selectedPlanet = null;
        menuModelSpringy.hideUpgradeButtons();
    }


    /**
     * A null planet is ignored. Each upgrade type reveals the buttons with a different pair of
     * flags, and an unlisted type selects the planet without revealing any.
     */
    void selectPlanet(Planet planet) {
        if (planet != null) {
            selectedPlanet = planet;
            switch (selectedPlanet.upgradeType) {
                default:
                    break;
                case Planet.UPGRADE_TYPE_NONE:
                    menuModelSpringy.revealUpgradeButtons(true, true);
                    break;
                case Planet.UPGRADE_TYPE_SHIELD:
                    menuModelSpringy.revealUpgradeButtons(true, false);
                    break;
                case Planet.UPGRADE_TYPE_ECONOMY:
                    menuModelSpringy.revealUpgradeButtons(false, true);
                    break;
            }
        }
    }


    public Vector<Planet> getPlanets() {
        return planets;
    }


    void setLastTouchCoor(float x, float y) {
        lastTouch1.x = x;
        lastTouch1.y = y;
    }


    /////////////////////////////
    // older than-stone-aged algorithm to find a way through neighbour planets
    // from one planet to other
    private void prepareAllPlanetsToFindWay() {
        // Clears the visited marks left by the previous search; the wayDirection fields are not
        // reset.
        for (Planet planet : planets) {
            planet.filled = false;
        }
    }


    /**
     * Marks the start as visited, and each direct neighbour records itself as its own
     * wayDirection, since it is the first hop toward itself.
     */
    private void initStartByPoints(Planet startPlanet, Vector<Planet> currentList) {
        startPlanet.filled = true;
        int size = startPlanet.neighbourPlanets.size();
        for (int i = 0; i < size; i++) {
            Planet tempPlanet = startPlanet.neighbourPlanets.get(i);
            tempPlanet.wayDirection = tempPlanet;
            tempPlanet.filled = true;
            currentList.add(tempPlanet);
        }
    }


    /**
     * Unvisited neighbours inherit the wayDirection of the planet that reached them, so every
     * reached planet carries the first hop from the start of a path with the fewest hops.
     */
    private void propagatePlanetByPoints(Planet planet, Vector<Planet> nextList) {
        Planet tempPlanet;
        int size = planet.neighbourPlanets.size();
        for (int i = 0; i < size; i++) {
            tempPlanet = planet.neighbourPlanets.get(i);
            if (!tempPlanet.filled) {
                tempPlanet.filled = true;
                tempPlanet.wayDirection = planet.wayDirection;
                nextList.add(tempPlanet);
            }
        }
    }


    /**
     * Breadth-first search that expands the frontier one level at a time and stops once the end is
     * visited or the frontier is empty. On a chain A-B-C-D searched from A to D, B records itself,
     * C and D inherit B, and B is returned. A null argument is logged and gives null.
     */
    public Planet findFirstStepByPoints(Planet startPlanet, Planet endPlanet) {
        if (startPlanet == null) {
            Log.d("strategy", "findFirstStepByPoints() - start planet is null");
            new NullPointerException().printStackTrace();
            return null;
        }
        if (endPlanet == null) {
            Log.d("strategy", "findFirstStepByPoints() - end planet is null");
            new NullPointerException().printStackTrace();
            return null;
        }
        Vector<Planet> currentList = new Vector<>();
        Vector<Planet> nextList = new Vector<>();
        prepareAllPlanetsToFindWay();
        initStartByPoints(startPlanet, currentList);

        while (!endPlanet.filled && currentList.size() > 0) {
            int size = currentList.size();
            for (int i = 0; i < size; i++) {
                propagatePlanetByPoints(currentList.get(i), nextList);
            }
            currentList = nextList;
            nextList = new Vector<>();
        }

        return endPlanet.wayDirection;
    }
    // end of stone-aged algorithm ///////////


    public int maxDangerForPlanet(Planet planet) {
        // Sums the garrisons of green neighbours plus green starships on the connecting links, in
        // either direction. Two green neighbours holding 5 and 3 and a green ship of 4 give 12. A
        // neighbour with no stored link stops the scan and returns the partial sum.
        int danger = 0;
        for (Planet neighbour : planet.getNeighbourPlanets()) {
            if (!neighbour.isGreen()) continue;
            danger += neighbour.getNumberOfUnitsInside();
            PlanetaryLink link = findLinkWithThesePlanets(planet, neighbour);
            if (link == null) {
                Log.d("strategy", "found weird link that causes BUG:");
                Log.d("strategy", "Planet: " + planet.numberOfUnitsInside + " " + planet.appurtenance);
                Log.d("strategy", "Neighbour: " + neighbour.numberOfUnitsInside + " " + neighbour.appurtenance);
                break;
            }
            for (Starship starship : link.starshipsOnLink) {
                if (starship.isGreen()) {
                    danger += starship.getUnitsInside();
                }
            }
        }
        return danger;
    }


    /**
     * An unknown value is stored as given but keeps the previous multiplier; see
     * calculateGameSpeed.
     */
    public void setGameSpeed(int gameSpeed) {
        this.gameSpeed = gameSpeed;
        calculateGameSpeed();
    }


    /**
     * Measures between endPositions rather than current positions, so generation can use it before
     * planets have moved into place.
     */
    public static double distanceBetweenPlanets(Planet planet1, Planet planet2) {
        return YioGdxGame.distance(planet1.endPosition.x, planet1.endPosition.y, planet2.endPosition.x, planet2.endPosition.y);
    }


    /**
     * Also starts a new gesture at this point, so a later release is compared against it.
     */
    public void setLastTouch(double x, double y) {
        lastTouch1.x = x;
        lastTouch1.y = y;
        inComingTouch.x = lastTouch1.x;
        inComingTouch.y = lastTouch1.y;
    }


    public void react() {
        // this is difficult part. do not look here
        int activeTouches = YioGdxGame.howManyActiveTouches();
        if (Gdx.input.justTouched()) {
            canSelectPlanetRightNow = true;
        }

        // A first finger records the gesture start, and landing on a planet blocks panning for
        // this gesture. A second finger starts a pinch: it stores the finger distance and stops
        // any pan.
        if (activeTouches > lastTouchActiveCount) {
            if (activeTouches == 1) {
                lastTouch1.x = Gdx.input.getX();
                lastTouch1.y = Gdx.input.getY();
                inComingTouch.x = lastTouch1.x;
                inComingTouch.y = lastTouch1.y;
                if (findPlanetNearCoor(inComingTouch.x, inComingTouch.y) != null) {
                    multiTouchedAtTheMoment = true;
                }
            } else if (activeTouches > 1) {
                lastDistance = YioGdxGame.distance(Gdx.input.getX(0), Gdx.input.getY(0), Gdx.input.getX(1), Gdx.input.getY(1));
                multiTouchedAtTheMoment = true;
                delta.x = 0;
                delta.y = 0;
            }
        } else if (activeTouches < lastTouchActiveCount && activeTouches == 0) {
            multiTouchedAtTheMoment = false;
            outComingTouch.x = Gdx.input.getX();
            outComingTouch.y = Gdx.input.getY();
            if (canSelectPlanetRightNow) {
                checkToSelectPlanet();
            }
            canSelectPlanetRightNow = false;
        } else if (activeTouches != 0) {
            // Movement since the last frame: one unblocked finger turns it into the pan velocity,
            // and two fingers set the zoom ratio, so going from 200 to 220 pixels apart gives 1.1.
            double dx = Gdx.input.getX() - lastTouch1.x;
            double dy = Gdx.input.getY() - lastTouch1.y;
            if (activeTouches == 1 && !multiTouchedAtTheMoment) {
                delta.x = dx;
                delta.y = dy;
            } else if (activeTouches == 2) {
                double currentDistance = YioGdxGame.distance(Gdx.input.getX(0), Gdx.input.getY(0), Gdx.input.getX(1), Gdx.input.getY(1));
                // A stored distance under one pixel is replaced instead of being divided by, and
                // this frame applies no zoom.
                if (lastDistance < 1) {
                    lastDistance = YioGdxGame.distance(Gdx.input.getX(0), Gdx.input.getY(0), Gdx.input.getX(1), Gdx.input.getY(1));
                    return;
                }
                zoomFactor = currentDistance / lastDistance;
                lastDistance = currentDistance;
            }
            lastTouch1.x = Gdx.input.getX();
            lastTouch1.y = Gdx.input.getY();
        }
    }


    /**
     * Shared unseeded generator; campaign levels use their own seeded Random instead.
     */
    public Random getRandom() {
        return random;
    }
}
