/*
 * Runs the computer-controlled red side of a planet-capture game. Each call to analyzeSituation
 * cleans finished tasks out of a shared task queue, recomputes front flags outside expansion mood,
 * adds new tasks for the current mood, carries out the head task, and may also run later tasks
 * that are ready. The mood only moves forward, from expansion to before-war to war, inside
 * checkAboutMood, which alertAboutPlanetCapture calls. alertAboutStarship reacts to green ships
 * heading for red planets. clearTasks resets the queue, the mood and the fight flag so that a new
 * game starts in expansion.
 */
package yio.strategy.ai;

import android.util.Log;

import java.util.ListIterator;
import java.util.Vector;

import yio.strategy.Planet;
import yio.strategy.PlanetarySystemModel;
import yio.strategy.Starship;
import yio.strategy.YioGdxGame;

public class ArtificialIntelligence {

    /**
     * Difficulty levels rise in value with strength, so checks such as difficulty >=
     * DIFFICULTY_HARD and difficulty > DIFFICULTY_EASY depend on this order.
     */
    public static final int DIFFICULTY_VERY_EASY = 0;
    public static final int DIFFICULTY_EASY = 1;
    public static final int DIFFICULTY_NORMAL = 2;
    public static final int DIFFICULTY_HARD = 3;


    /**
     * Moods are ordered as well, and analyzeSituation's mood > MOOD_EXPANSION test relies on that.
     * The mood only advances in checkAboutMood and returns to expansion only in clearTasks.
     */
    private static final int MOOD_EXPANSION = 0;
    private static final int MOOD_BEFORE_WAR = 1;
    private static final int MOOD_WAR = 2;

    private int difficulty;
    private int mood;
    /**
     * Set by startTheWar or by a green starship aimed at a red planet. Once it is true, war mood
     * stops shielding idle front planets and stops expanding into neutrals. Only clearTasks resets
     * it.
     */
    private boolean fightStarted;
    /**
     * Ordered plan queue. executeFirstTask acts on index 0 every turn, and addTask keeps capture
     * tasks ahead of all upgrade tasks. Tasks are removed only by checkAllTasksToRemove, by the
     * cancel and wait helpers, or by clearTasks.
     */
    private final Vector<Task> tasks;
    private final PlanetarySystemModel systemModel;
    YioGdxGame yioGdxGame;
    /**
     * Scratch list that captureMostLikelyPlanets clears and refills on every call.
     */
    private final Vector<Planet> currentSafePlanetsThatAreLikelyToCapture;


    public ArtificialIntelligence(PlanetarySystemModel systemModel) {
        this.systemModel = systemModel;
        yioGdxGame = systemModel.getYioGdxGame();
        tasks = new Vector<Task>();
        currentSafePlanetsThatAreLikelyToCapture = new Vector<Planet>();
        // mood and fightStarted keep their default zero values, so a new instance begins in
        // MOOD_EXPANSION with no fight started.
        difficulty = DIFFICULTY_NORMAL;
    }


    /**
     * Returns a localized label for the current level. A value outside the four constants, which
     * setDifficulty can store, gives "ERROR".
     */
    public String getDifficultyString() {
        String result;
        switch (difficulty) {
            default:
                result = "ERROR";
                break;
            case DIFFICULTY_VERY_EASY:
                result = yioGdxGame.getLanguagesManager().getString("game_settings_ai_very_easy");
                break;
            case DIFFICULTY_EASY:
                result = yioGdxGame.getLanguagesManager().getString("game_settings_ai_easy");
                break;
            case DIFFICULTY_NORMAL:
                result = yioGdxGame.getLanguagesManager().getString("game_settings_ai_normal");
                break;
            case DIFFICULTY_HARD:
                result = yioGdxGame.getLanguagesManager().getString("game_settings_ai_hard");
                break;
        }
        return result;
    }


    public int getDifficulty() {
        return difficulty;
    }


    /**
     * Cycles through the levels in order and wraps around. For example, HARD (3) becomes 4, which
     * is greater than 3, so it resets to VERY_EASY (0).
     */
    public void switchDifficulty() {
        difficulty++;
        if (difficulty > DIFFICULTY_HARD) difficulty = DIFFICULTY_VERY_EASY;
    }


    /**
     * Adds new tasks according to the mood. Below HARD, captures come first and rear upgrades pull
     * reinforcements only when the queue is still empty. HARD does the reverse: it queues rear
     * economy upgrades with reinforcements first and captures safe neutrals only if nothing else
     * was queued.
     */
    private void checkToMakeNewTask() {
        switch (mood) {
            case MOOD_EXPANSION:
                checkForLazyEconomicPlanets();
                if (difficulty < DIFFICULTY_HARD) {
                    captureMostLikelyPlanets();
                    if (tasks.size() == 0) captureAllNearbySafePlanets();
                    if (tasks.size() == 0) upgradeRearPlanets(true);
                    else upgradeRearPlanets(false);
                } else {
                    upgradeRearPlanets(true);
                    if (tasks.size() == 0) captureAllNearbySafePlanets();
                }
                break;
            case MOOD_BEFORE_WAR:
                // Before-war mood begins the fight once green's army is smaller than red's.
                // startTheWar acts only the first time it is called.
                if (systemModel.numberOfGreenArmy() < systemModel.numberOfRedArmy()) startTheWar();
                if (difficulty < DIFFICULTY_HARD) {
                    if (thereAreNoCaptureTasks()) captureAllNearbySafePlanets();
                    if (tasks.size() == 0) upgradeRearPlanets(true);
                    else upgradeRearPlanets(false);
                } else {
                    upgradeRearPlanets(true);
                    if (tasks.size() == 0) captureAllNearbySafePlanets();
                }
                break;
            case MOOD_WAR:
                // The war is started unless green's army leads by 15 or more. For example, green
                // 30 and red 20 gives 30 < 35, so the war starts; green 40 and red 20 gives 40 <
                // 35, which is false, so it does not.
                if (systemModel.numberOfGreenArmy() < 15 + systemModel.numberOfRedArmy()) startTheWar();
                if (!fightStarted) {
                    // While no fight is under way and green holds at least as many planets as red,
                    // the first front planet found is queued for a shield, unless it already has
                    // one.
                    if (systemModel.howManyGreenPlanets() >= systemModel.howManyRedPlanets()) {
                        Planet planet = getSomeOnTheFrontPlanet();
                        if (planet != null && planet.getUpgradeType() != Planet.UPGRADE_TYPE_SHIELD) addTask(new TaskUpgradePlanetToShield(null, planet));
                    }
                }
                checkForLazyEconomicPlanets();
                checkForLazyPlanets();
                checkIfSomeShieldedPlanetDoNotNeedShieldAnymore();
                // The queue is topped up only while it is short. Besides the general rear upgrade,
                // the first red planet that is off the front, safe and still unupgraded also gets
                // an economy task.
                if (tasks.size() < 2) {
                    upgradeRearPlanets(true);
                    // upgrade the first safe, not yet upgraded rear planet
                    for (Planet planet : systemModel.getPlanets()) {
                        if (!planet.isRed()) continue;
                        if (planet.isOnTheFront()) continue;
                        if (planet.isNearTheFront()) continue;
                        if (isTooDangerousToUpgradePlanetToEconomy(planet)) continue;
                        if (planet.getUpgradeType() != Planet.UPGRADE_TYPE_NONE) continue;
                        addTask(new TaskUpgradePlanetToEconomy(null, planet));
                        break;
                    }
                }
                // Expansion into neutral planets during war happens only before fighting starts,
                // when the queue is short, and only if green does not trail red in planet count.
                if (!fightStarted) {
                    if (tasks.size() < 2) {
                        if (systemModel.howManyGreenPlanets() >= systemModel.howManyRedPlanets()) {
                            captureSomeSafeNeutralPlanet();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Compares owned neighbours only; neutral neighbours are not counted. For example, 2 green and
     * 1 red gives true; a 1-to-1 tie gives false.
     */
    boolean isTooDangerousToUpgradePlanetToEconomy(Planet planet) {
        int greenNeighbors = 0;
        int redNeighbors = 0;
        for (Planet neighbour : planet.getNeighbourPlanets()) {
            if (neighbour.isRed()) redNeighbors++;
            else if (neighbour.isGreen()) greenNeighbors++;
        }
        return greenNeighbors > redNeighbors;
    }


    /**
     * Shield-upgraded red planets with no green neighbour are switched to economy and stop their
     * auto-attacks.
     */
    void checkIfSomeShieldedPlanetDoNotNeedShieldAnymore() {
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isRed()) continue;
            if (planet.getUpgradeType() != Planet.UPGRADE_TYPE_SHIELD) continue;
            if (planetHasEnemiesNear(planet)) continue;
            addTask(new TaskUpgradePlanetToEconomy(null, planet));
            systemModel.clearAutoAttacksFromPlanet(planet);
        }
    }


    /**
     * Red economy planets auto-attack the first step toward some green planet, but only when that
     * step is red too. So they only forward units through the same side.
     */
    private void checkForLazyEconomicPlanets() {
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isRed()) continue;
            if (planet.getUpgradeType() != Planet.UPGRADE_TYPE_ECONOMY) continue;
            // Each red economy planet looks for the next hop toward whatever planet
            // getSomeGreenPlanet returns. A null hop is skipped.
            Planet targetPlanet = systemModel.findFirstStepByPoints(planet, systemModel.getSomeGreenPlanet());
            if (targetPlanet == null) continue;
            if (targetPlanet.getAppurtenance() != Planet.APPURTENANCE_RED) continue;
            systemModel.addAutoAttack(planet, targetPlanet);
        }
    }


    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }


    /**
     * Puts idle red planets to work. An idle planet without an economy upgrade gets an economy
     * task. An idle economy planet auto-attacks the first step toward a front planet, or toward a
     * near-front planet if no front planet exists. isPlanetDoingSomething decides whether a planet
     * is idle.
     */
    private void checkForLazyPlanets() {
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isRed()) continue;
            if (isPlanetDoingSomething(planet)) continue;
            if (planet.getUpgradeType() != Planet.UPGRADE_TYPE_ECONOMY) {
                addTask(new TaskUpgradePlanetToEconomy(null, planet));
                continue;
            }
            Planet targetPlanet = getSomeOnTheFrontPlanet();
            if (targetPlanet == null) {
                targetPlanet = getSomeNearFrontPlanet();
            }
            if (targetPlanet != null) {
                systemModel.addAutoAttack(planet, systemModel.findFirstStepByPoints(planet, targetPlanet));
            }
        }
    }


    /**
     * Scans the queue from the end for an economy task that targets this exact planet object.
     */
    boolean isPlanetTargetForEconomyUpgrade(Planet planet) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (!(task instanceof TaskUpgradePlanetToEconomy)) continue;
            if (task.targetPlanet != planet) continue;
            return true;
        }
        return false;
    }


    /**
     * Returns true for an empty queue as well.
     */
    boolean thereAreNoCaptureTasks() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (!(task instanceof TaskCapturePlanet)) continue;
            return false;
        }
        return true;
    }


    /**
     * Pulls units from red neighbours into targetPlanet until it holds `capacity` units. For
     * example, capacity 20 with 12 units inside gives max 8. A donor whose maxDanger is 3 is asked
     * for 8 - 3 = 5, and max then drops by whatever the model reports as launched. The loop stops
     * as soon as max falls below 1.
     */
    private void reinforcePlanetToCapacity(Planet targetPlanet, int capacity, boolean includeEconomyWaiters) {
        if (!targetPlanet.isRed()) {
            Log.d("strategy", "tried to reinforce not red planet, bitch");
            new Exception().printStackTrace();
            return;
        }
        int max = capacity - targetPlanet.getNumberOfUnitsInside();
        if (max < 1) return;
        int size = targetPlanet.getNeighbourPlanets().size();
        for (int i = 0; i < size; i++) {
            Planet tempPlanet = targetPlanet.getNeighbourPlanets().get(i);
            if (!tempPlanet.isRed()) continue;
            // Planets queued for an economy upgrade can be kept out of the donors so their units
            // stay for the upgrade. HARD always excludes them through the second check below.
            if (!includeEconomyWaiters) {
                if (isPlanetWaitingForEconomyUpgrade(tempPlanet)) continue;
            }
            if (difficulty >= DIFFICULTY_HARD) {
                if (isPlanetTargetForEconomyUpgrade(tempPlanet)) continue;
            }
            // In before-war mood, donors on the near-front line and planets chosen as a task's
            // executor keep their units.
            if (mood == MOOD_BEFORE_WAR) {
                if (tempPlanet.isNearTheFront()) continue;
                if (isExecutorSomewhere(tempPlanet)) continue;
            }
            int maxDanger = systemModel.maxDangerForPlanet(tempPlanet);
            max -= systemModel.launchStarshipWithThisAmount(tempPlanet, targetPlanet, max - maxDanger);
            if (max < 1) return;
        }
    }


    /**
     * Returns the first planet in model order whose near-front flag is set, or null if there is
     * none.
     */
    Planet getSomeNearFrontPlanet() {
        for (Planet tempPlanet : systemModel.getPlanets()) {
            if (tempPlanet.isNearTheFront()) return tempPlanet;
        }
        return null;
    }


    /**
     * Returns the first planet in model order whose on-front flag is set, or null if there is
     * none.
     */
    Planet getSomeOnTheFrontPlanet() {
        for (Planet tempPlanet : systemModel.getPlanets()) {
            if (tempPlanet.isOnTheFront()) return tempPlanet;
        }
        return null;
    }


    /**
     * Clears the flags on every planet and then sets them again from ownership. A red planet with
     * a green neighbour is on the front. For the near-front branch the inner check looks at the
     * outer planet: a red outer planet always has green near it, so the check skips it. In effect,
     * only red neighbours of a neutral planet that touches green are marked near the front.
     */
    private void updateFrontPlanets() {
        for (Planet planet : systemModel.getPlanets()) {
            planet.clearFrontInfo();
        }

        for (Planet planet : systemModel.getPlanets()) {
            Planet greenNeighbour = planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN);
            if (greenNeighbour != null) {
                if (!planet.isGreen()) {
                    for (Planet tempPlanet : planet.getNeighbourPlanets()) {
                        if (!tempPlanet.isRed()) continue;
                        if (planetHasEnemiesNear(planet)) continue;
                        tempPlanet.setNearTheFront(true);
                    }
                }
                if (planet.isRed()) planet.setOnTheFront(true);
            }
        }
    }


    /**
     * Finds red planets without the economy upgrade. Planets that border green and are under
     * attack are left alone. A planet surrounded only by red gets an economy task, its
     * auto-attacks cleared, and optionally reinforcements up to the economy price. HARD also
     * queues economy for every other eligible planet; addTask drops duplicates that equalsTask
     * matches.
     */
    private void upgradeRearPlanets(boolean withReinforcements) {
        int size = systemModel.getPlanets().size();
        for (int i = 0; i < size; i++) {
            Planet temp = systemModel.getPlanets().get(i);
            if (!temp.isRed()) continue;
            if (temp.getUpgradeType() == Planet.UPGRADE_TYPE_ECONOMY) continue;
            if (planetHasEnemiesNear(temp)) {
                if (systemModel.isPlanetUnderAttack(temp)) continue;
            }

            if (temp.allNeighboursAreRed()) {
                if (withReinforcements) reinforcePlanetToCapacity(temp, systemModel.getUpgradePriceEconomy(), true);
                addTask(new TaskUpgradePlanetToEconomy(null, temp));
                systemModel.clearAutoAttacksFromPlanet(temp);
            }

            if (difficulty >= DIFFICULTY_HARD) {
                addTask(new TaskUpgradePlanetToEconomy(null, temp));
            }
        }
    }


    /**
     * A planet counts as busy if any of these holds: it has outgoing auto-attacks, it is a task
     * executor, it waits for an economy upgrade, it is on the front, or its units plus shield fall
     * below its maximum danger.
     */
    boolean isPlanetDoingSomething(Planet planet) {
        if (planet.getHowManyAutoAttacksFromIt() > 0) return true;
        if (isExecutorSomewhere(planet)) return true;
        if (isPlanetWaitingForEconomyUpgrade(planet)) return true;
        if (planet.isOnTheFront()) return true;
        if (planet.unitsPlusShield() < systemModel.maxDangerForPlanet(planet)) return true;
        return false;
    }


    /**
     * Collects neutral planets that touch no green planet and have at least two red neighbours.
     * They are pushed to the front of the queue from last to first, so they keep model order. For
     * example, A then B: B is inserted at 0, then A at 0, giving A, B.
     */
    private void captureMostLikelyPlanets() {
        currentSafePlanetsThatAreLikelyToCapture.clear();
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isNeutral()) continue;
            if (planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) != null) continue;
            int c = 0;
            for (Planet tempPlanet : planet.getNeighbourPlanets()) {
                if (tempPlanet.isRed()) c++;
            }
            if (c >= 2) {
                currentSafePlanetsThatAreLikelyToCapture.add(planet);
            }
        }
        if (currentSafePlanetsThatAreLikelyToCapture.size() > 0) {
            for (int i = currentSafePlanetsThatAreLikelyToCapture.size() - 1; i >= 0; i--) {
                Planet planet = currentSafePlanetsThatAreLikelyToCapture.get(i);
                addTaskToStart(new TaskCapturePlanet(planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED), planet));
            }
        }
    }


    /**
     * Queues a capture of every neutral planet that touches red but not green. The executor is the
     * red neighbour that findNeighboursWithThisAppurtenance returns.
     */
    private void captureAllNearbySafePlanets() {
        Planet redPlanet;
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isNeutral()) continue;
            redPlanet = planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED);
            if (redPlanet == null) continue;
            Planet greenPlanet = planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN);
            if (greenPlanet != null) continue;
            addTask(new TaskCapturePlanet(redPlanet, planet));
        }
    }


    boolean containsSimilarTask(Task inputTask) {
        for (Task task : tasks) {
            if (inputTask.equalsTask(task)) return true;
        }
        return false;
    }


    /**
     * The most a planet can defend with: units inside, plus shield, plus nearby forces, plus
     * reinforcements on the way. For example, 5 + 2 + 3 + 1 gives 11.
     */
    public static int getPlanetMaxAvailableDefense(Planet planet) {
        return planet.getNumberOfUnitsInside()
                + planet.getShield()
                + planet.allNearForces()
                + planet.getReinforcementOnTheWay();
    }


    /**
     * Adds up the units of red, non-front neighbours of the target. If that total exceeds the
     * target's maximum defence, every such neighbour launches at it, each one asked for whatever
     * is left of the total. Returns true only when this joint strike was launched. VERY_EASY never
     * uses it.
     */
    private boolean checkIfPlanetCanBeCapturedByMultiplePlanets(Task task) {
        if (difficulty == DIFFICULTY_VERY_EASY) return false;
        int numberOfEnemyShips = 0;
        for (Planet tempPlanet : task.targetPlanet.getNeighbourPlanets()) {
            if (!tempPlanet.isRed()) continue;
            if (tempPlanet.isOnTheFront()) continue;
            numberOfEnemyShips += tempPlanet.getNumberOfUnitsInside();
        }
        if (numberOfEnemyShips <= getPlanetMaxAvailableDefense(task.targetPlanet)) return false;

        for (Planet tempPlanet : task.targetPlanet.getNeighbourPlanets()) {
            if (!tempPlanet.isRed()) continue;
            if (tempPlanet.isOnTheFront()) continue;
            Log.d("strategy", "different planets: " + tempPlanet.getNumberOfUnitsInside());
            numberOfEnemyShips -= systemModel.launchStarshipWithThisAmount(tempPlanet, task.targetPlanet, numberOfEnemyShips);
        }

        return true;
    }


    /**
     * Runs only on the first call. It queues a capture from a front planet (or a near-front planet
     * if none is on the front) of its first step toward some green planet. All other red planets
     * are then rerouted to feed that planet.
     */
    private void startTheWar() {
        if (!fightStarted) {
            fightStarted = true;
            Log.d("strategy", "started the war");
            Planet frontPlanet = getSomeOnTheFrontPlanet();
            if (frontPlanet == null)
                frontPlanet = getSomeNearFrontPlanet();
            addTask(new TaskCapturePlanet(frontPlanet, systemModel.findFirstStepByPoints(frontPlanet, systemModel.getSomeGreenPlanet())));
            setAutoReinforcementsToPlanet(frontPlanet);
        }
    }


    /**
     * Tries the joint strike first. If that does not happen, the executor becomes the red
     * neighbour of the target that is closest to it. The comparison is strict, so on a tie the
     * current executor stays.
     */
    private void checkIfPlanetCanBeCapturedBetter(Task task) {
        int size = task.targetPlanet.getNeighbourPlanets().size();
        if (checkIfPlanetCanBeCapturedByMultiplePlanets(task)) return;

        Planet bestPlanet = task.executorPlanet;
        Planet temp;
        double minDistance = PlanetarySystemModel.distanceBetweenPlanets(bestPlanet, task.targetPlanet);
        double tempDistance;
        for (int i = 0; i < size; i++) {
            temp = task.targetPlanet.getNeighbourPlanets().get(i);
            if (!temp.isRed()) continue;
            tempDistance = PlanetarySystemModel.distanceBetweenPlanets(task.targetPlanet, temp);
            if (minDistance > tempDistance) {
                bestPlanet = temp;
                minDistance = tempDistance;
            }
        }
        if (bestPlanet != task.executorPlanet) {
            task.executorPlanet = bestPlanet;
        }
    }


    /**
     * Reacts only to green ships aimed at red planets. It drops every plan and routes all red
     * auto-attacks toward the threatened planet. If the ship carries more units than the planet's
     * maximum defence, it also queues a shield.
     */
    public void alertAboutStarship(Starship starship) {
        if (!starship.isGreen()) return;
        if (!starship.getTargetPlanet().isRed()) return;
        fightStarted = true;
        cancelAllPlans();
        setAutoReinforcementsToPlanet(starship.getTargetPlanet());

        if (starship.getUnitsInside() > getPlanetMaxAvailableDefense(starship.getTargetPlanet())) {
            addTask(new TaskUpgradePlanetToShield(null, starship.getTargetPlanet()));
        }
    }


    /**
     * The mood is updated before any reaction so that a capture which starts the war is handled as
     * a war event. In war, a red capture pushes on toward green and gathers reinforcements if the
     * planet borders green. A green capture asks the model to clear red neighbours' auto-attacks
     * around it.
     */
    public void alertAboutPlanetCapture(Planet planet) {
        checkAboutMood(planet);
        switch (mood) {
            case MOOD_EXPANSION:
            case MOOD_BEFORE_WAR:
                break;
            case MOOD_WAR:
                if (planet.isRed()) {
                    Planet tempPlanet = systemModel.getSomeGreenPlanet();
                    if (tempPlanet != null) {
                        addTask(new TaskCapturePlanet(planet, systemModel.findFirstStepByPoints(planet, tempPlanet)));
                    }
                    if (planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) != null) {
                        setAutoReinforcementsToPlanet(planet);
                    }
                } else {
                    if (planet.isGreen()) {
                        systemModel.clearAllNeighboursAutoAttacksWithAppurtenance(planet, Planet.APPURTENANCE_RED);
                    }
                }
                break;
        }
    }


    /**
     * Neutral planets always give false. For owned planets it checks for a neighbour of the
     * opposite colour.
     */
    private boolean planetHasEnemiesNear(Planet planet) {
        return (planet.isGreen() && planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED) != null)
                || (planet.isRed() && planet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) != null);
    }


    /**
     * War is final until clearTasks. A trigger planet that borders an enemy starts the war: all
     * plans and red auto-attacks are wiped, and reinforcements are funnelled to the trigger if it
     * is red, or otherwise to some near-front planet. From expansion, any neutral planet touching
     * both colours moves the mood to before-war, which clears red auto-attacks and cancels
     * captures that border green.
     */
    private void checkAboutMood(Planet triggerPlanet) {
        if (mood == MOOD_WAR) return;
        if (planetHasEnemiesNear(triggerPlanet)) {
            mood = MOOD_WAR;
            cancelAllPlans();
            clearAutoAttacksFromRedPlanets();
            if (triggerPlanet.isRed()) {
                setAutoReinforcementsToPlanet(triggerPlanet);
            } else {
                setAutoReinforcementsToPlanet(getSomeNearFrontPlanet());
            }
            return;
        }
        if (mood == MOOD_BEFORE_WAR) return;
        for (Planet temp : systemModel.getPlanets()) {
            if (temp.isNeutral()) {
                if (temp.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED) != null) {
                    if (temp.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) != null) {
                        mood = MOOD_BEFORE_WAR;
                        clearAutoAttacksFromRedPlanets();
                        checkIfSomeTasksNeedToBeCanceledToPreventWar();
                        break;
                    }
                }
            }
        }
    }


    private void clearAutoAttacksFromRedPlanets() {
        for (Planet tempPlanet : systemModel.getPlanets()) {
            if (!tempPlanet.isRed()) continue;
            systemModel.clearAutoAttacksFromPlanet(tempPlanet);
        }
    }


    private void cancelAllPlans() {
        tasks.clear();
    }


    /**
     * Every red planet except the given one loses its old auto-attacks and gets a single new one
     * toward its first step on the path to that planet.
     */
    private void setAutoReinforcementsToPlanet(Planet planet) {
        for (Planet tempPlanet : systemModel.getPlanets()) {
            if (!tempPlanet.isRed()) continue;
            if (tempPlanet == planet) continue;
            systemModel.clearAutoAttacksFromPlanet(tempPlanet);
            systemModel.addAutoAttack(tempPlanet, systemModel.findFirstStepByPoints(tempPlanet, planet));
        }
    }


    /**
     * Removes capture tasks whose target is a neutral neighbour of triggerPlanet. The loop runs
     * backward so removals do not skip entries.
     */
    private void cancelAllNearbyPlanetCaptures(Planet triggerPlanet) {
        for (Planet tempPlanet : triggerPlanet.getNeighbourPlanets()) {
            if (!tempPlanet.isNeutral()) continue;
            for (int i = tasks.size() - 1; i >= 0; i--) {
                Task task = tasks.get(i);
                if (!(task instanceof TaskCapturePlanet)) continue;
                if (task.targetPlanet != tempPlanet) continue;
                tasks.remove(task);
            }
        }
    }


    private void cancelAllEconomicPlans() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (!(task instanceof TaskUpgradePlanetToEconomy)) continue;
            tasks.remove(task);
        }
    }


    /**
     * Index 0 is skipped because executeFirstTask handles the head task. Later tasks that report
     * they are ready are carried out but stay queued; checkAllTasksToRemove drops them once their
     * target's state has changed.
     */
    private void checkIfSomeTasksCanBeMadeRightNow() {
        int size = tasks.size();
        if (size < 2) return;
        Task task;
        for (int i = 1; i < size; i++) {
            task = tasks.get(i);
            if (!task.canBeMadeRightNow()) continue;

            Log.d("strategy", "task can be made right now");

            if (task instanceof TaskCapturePlanet) {
                performCaptureAction(task);
            } else if (task instanceof TaskUpgradePlanetToEconomy) {
                systemModel.upgradeEconomy(task.targetPlanet);
            } else if (task instanceof TaskUpgradePlanetToShield) {
                performShieldUpgrade(task.targetPlanet);
            }
        }
    }


    /**
     * Same check as isPlanetTargetForEconomyUpgrade, but it scans forward.
     */
    boolean isPlanetWaitingForEconomyUpgrade(Planet planet) {
        for (Task task : tasks) {
            if (!(task instanceof TaskUpgradePlanetToEconomy)) continue;
            if (task.targetPlanet != planet) continue;
            return true;
        }
        return false;
    }


    boolean isPlanetWaitingForShieldUpgrade(Planet planet) {
        for (Task task : tasks) {
            if (!(task instanceof TaskUpgradePlanetToShield)) continue;
            if (task.targetPlanet != planet) continue;
            return true;
        }
        return false;
    }


    /**
     * Drops queued captures of planets that already touch green, so expansion does not trigger
     * contact before the war begins. The loop runs backward and removes by index.
     */
    private void checkIfSomeTasksNeedToBeCanceledToPreventWar() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (!(task instanceof TaskCapturePlanet)) continue;
            if (task.targetPlanet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) == null) continue;
            tasks.remove(i);
        }
    }


    /**
     * Acts on the head task without removing it. A capture needs strictly more executor units than
     * the target's defence. For a neutral target with 5 units and a shield of 2, that means at
     * least 8. Otherwise NORMAL and HARD may pick a better executor, and the executor is
     * reinforced toward that defence value. Owned targets use the maximum available defence and
     * keep units of planets waiting for economy.
     */
    private void executeFirstTask() {
        int size = tasks.size();
        if (size == 0) return;
        Task task = tasks.firstElement();
        if (task instanceof TaskCapturePlanet) {
            if (task.targetPlanet.isNeutral()) {
                if (task.executorPlanet.getNumberOfUnitsInside() > task.targetPlanet.getNumberOfUnitsInside() + task.targetPlanet.getShield()) {
                    performCaptureAction(task);
                } else {
                    if (difficulty > DIFFICULTY_EASY) {
                        checkIfPlanetCanBeCapturedBetter(task);
                    }
                    reinforcePlanetToCapacity(task.executorPlanet, task.targetPlanet.getNumberOfUnitsInside() + task.targetPlanet.getShield(), true);
                }
            } else {
                if (task.executorPlanet.getNumberOfUnitsInside() > getPlanetMaxAvailableDefense(task.targetPlanet)) {
                    performCaptureAction(task);
                } else {
                    if (difficulty > DIFFICULTY_EASY) {
                        checkIfPlanetCanBeCapturedBetter(task);
                    }
                    reinforcePlanetToCapacity(task.executorPlanet, getPlanetMaxAvailableDefense(task.targetPlanet), false);
                }
            }
        } else if (task instanceof TaskUpgradePlanetToEconomy) {
            // The upgrade is attempted first. If the planet is still not upgraded afterwards,
            // units are gathered up to the economy price for a later turn.
            systemModel.upgradeEconomy(task.targetPlanet);
            if (task.targetPlanet.getUpgradeType() != Planet.UPGRADE_TYPE_ECONOMY) {
                reinforcePlanetToCapacity(task.targetPlanet, systemModel.getUpgradePriceEconomy(), true);
            }
        } else if (task instanceof TaskUpgradePlanetToShield) {
            performShieldUpgrade(task.targetPlanet);
            // A failed shield upgrade pulls reinforcements up to the shield price only in war
            // mood.
            if (mood == MOOD_WAR) {
                if (task.targetPlanet.getUpgradeType() != Planet.UPGRADE_TYPE_SHIELD) {
                    reinforcePlanetToCapacity(task.targetPlanet, systemModel.getUpgradePriceShield(), true);
                }
            }
        }
    }


    private void performShieldUpgrade(Planet planet) {
        systemModel.upgradeShield(planet);
    }


    /**
     * True if any queued task uses this planet as its executor, whatever the task type.
     */
    private boolean isExecutorSomewhere(Planet pathEndPlanet) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (task.executorPlanet == pathEndPlanet) return true;
        }
        return false;
    }


    private void performCaptureAction(Task task) {
        Log.d("strategy", "performed capture action");
        sendStarships(task.executorPlanet, task.targetPlanet);
    }


    /**
     * Removes every entry that is this exact object. It compares references, not equalsTask.
     */
    private void removeTask(Task task) {
        ListIterator<Task> iterator = tasks.listIterator();
        Task temp;
        while (iterator.hasNext()) {
            temp = iterator.next();
            if (temp == task) iterator.remove();
        }
    }


    /**
     * Drops finished or invalid tasks. A capture is finished once its target is red, and invalid
     * once its executor has stopped being red. An upgrade task is dropped once the upgrade exists
     * or the target is no longer red.
     */
    private void checkAllTasksToRemove() {

        if (tasks.size() < 1) return;
        Task task;
        for (int i = tasks.size() - 1; i >= 0; i--) {
            task = tasks.get(i);
            if (task instanceof TaskCapturePlanet) {
                if (task.targetPlanet.isRed() || !task.executorPlanet.isRed()) removeTask(task);
            } else if (task instanceof TaskUpgradePlanetToEconomy) {
                if (task.targetPlanet.getUpgradeType() == Planet.UPGRADE_TYPE_ECONOMY || !task.targetPlanet.isRed()) removeTask(task);
            } else if (task instanceof TaskUpgradePlanetToShield) {
                if (task.targetPlanet.getUpgradeType() == Planet.UPGRADE_TYPE_SHIELD || !task.targetPlanet.isRed()) removeTask(task);
            }
        }
    }


    /**
     * Same filter as captureAllNearbySafePlanets, but it stops after queuing the first match.
     */
    private void captureSomeSafeNeutralPlanet() {
        Planet redPlanet;
        for (Planet neutralPlanet : systemModel.getPlanets()) {
            if (!neutralPlanet.isNeutral()) continue;
            redPlanet = neutralPlanet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED);
            if (redPlanet == null) continue;
            if (neutralPlanet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN) != null) continue;
            addTask(new TaskCapturePlanet(redPlanet, neutralPlanet));
            break;
        }
    }


    /**
     * Queues a capture of each green planet that has a red neighbour, using that neighbour as the
     * executor.
     */
    private void thinkAboutAttack() {
        Planet redPlanet;
        for (Planet tempPlanet : systemModel.getPlanets()) {
            if (!tempPlanet.isGreen()) continue;
            redPlanet = tempPlanet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_RED);
            if (redPlanet == null) continue;
            addTask(new TaskCapturePlanet(redPlanet, tempPlanet));
        }
    }


    /**
     * Reinforces each red border planet up to the unit count of the first green neighbour found.
     * Planets waiting for economy are not used as donors.
     */
    private void thinkAboutDefense() {
        Planet greenPlanet;
        int size = systemModel.getPlanets().size();
        for (int i = 0; i < size; i++) {
            Planet tempPlanet = systemModel.getPlanets().get(i);
            if (!tempPlanet.isRed()) continue;
            greenPlanet = tempPlanet.findNeighboursWithThisAppurtenance(Planet.APPURTENANCE_GREEN);
            if (greenPlanet == null) continue;
            reinforcePlanetToCapacity(tempPlanet, greenPlanet.getNumberOfUnitsInside(), false);
        }
    }


    private void analyzePredictions() {
    }


    public int numberOfTasks() {
        return tasks.size();
    }


    /**
     * Sends nothing unless the executor is still red. On VERY_EASY it also holds back while green
     * owns no more planets than red.
     */
    private void sendStarships(Planet executor, Planet target) {
        if (!executor.isRed()) return;
        if (difficulty == DIFFICULTY_VERY_EASY && systemModel.howManyGreenPlanets() <= systemModel.howManyRedPlanets()) return;
        systemModel.launchStarship(executor, target, 1);
    }


    /**
     * Tasks with a null target are logged and dropped, as are duplicates. A capture clears its
     * executor's auto-attacks so the units stay home for the capture.
     */
    void addTaskToStart(Task task) {
        if (task.targetPlanet == null) {
            Log.e("strategy", "add task to start null exception");
            new NullPointerException().printStackTrace();
            return;
        }
        if (containsSimilarTask(task)) return;
        if (task instanceof TaskCapturePlanet) {
            systemModel.clearAutoAttacksFromPlanet(task.executorPlanet);
        }
        tasks.add(0, task);
    }


    /**
     * Appends the task without the null, duplicate or auto-attack handling that addTask performs.
     */
    public void addTaskToEnd(Task task) {
        tasks.add(task);
    }


    /**
     * Captures are inserted in front of the first non-capture task, so they stay ahead of upgrades
     * in the order they were added. For example, [C1, E1] plus C2 gives [C1, C2, E1]. An economy
     * task clears its target's auto-attacks.
     */
    public void addTask(Task task) {
        if (task.targetPlanet == null) {
            Log.e("strategy", "add task null exception");
            new NullPointerException().printStackTrace();
            return;
        }
        if (containsSimilarTask(task)) return;
        if (task instanceof TaskCapturePlanet) {
            systemModel.clearAutoAttacksFromPlanet(task.executorPlanet);
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                if (tasks.get(i) instanceof TaskCapturePlanet) continue;
                tasks.add(i, task);
                return;
            }
            tasks.add(task);
            return;
        } else if (task instanceof TaskUpgradePlanetToEconomy) {
            systemModel.clearAutoAttacksFromPlanet(task.targetPlanet);
        }
        tasks.add(task);
    }


    /**
     * Empties the queue and returns to expansion with no fight started, ready for a new game.
     */
    public void clearTasks() {
        ListIterator<Task> iterator = tasks.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        mood = MOOD_EXPANSION;
        fightStarted = false;
    }


    boolean hasAtLeastOneEconomyTask() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (task instanceof TaskUpgradePlanetToEconomy) return true;
        }
        return false;
    }


    /**
     * Drops every queued capture. analyzeSituation uses it on HARD while an economy task is
     * pending, so upgrades are not delayed by captures.
     */
    private void waitForLaterToCapture() {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task task = tasks.get(i);
            if (task instanceof TaskCapturePlanet) removeTask(task);
        }
    }


    /**
     * Queues a capture wherever a red planet has strictly more units than an adjacent green
     * planet's maximum defence.
     */
    void checkIfSomePlanetsCanBeCapturedRightNowToWin() {
        for (Planet planet : systemModel.getPlanets()) {
            if (planet.getAppurtenance() != Planet.APPURTENANCE_RED) continue;
            for (Planet tempPlanet : planet.getNeighbourPlanets()) {
                if (tempPlanet.getAppurtenance() != Planet.APPURTENANCE_GREEN) continue;
                if (planet.getNumberOfUnitsInside() <= getPlanetMaxAvailableDefense(tempPlanet)) continue;
                addTask(new TaskCapturePlanet(planet, tempPlanet));
            }
        }
    }


    /**
     * Calls sendStarships from every red planet to each of its green neighbours.
     */
    void attackWithAllForces() {
        for (Planet planet : systemModel.getPlanets()) {
            if (planet.getAppurtenance() != Planet.APPURTENANCE_RED) continue;
            for (Planet tempPlanet : planet.getNeighbourPlanets()) {
                if (tempPlanet.getAppurtenance() != Planet.APPURTENANCE_GREEN) continue;
                sendStarships(planet, tempPlanet);
            }
        }
    }


    /**
     * Acts only when red and green own equal counts that together make up every planet, and every
     * owned planet has the economy upgrade. It then adds safe captures. Only if at most one task
     * is queued does it attack from every border, and outside expansion it also pushes into
     * neutral planets.
     */
    void checkForStalemate() {
        int red = systemModel.howManyRedPlanets();
        int green = systemModel.howManyGreenPlanets();
        if (red != green) return;
        if (red + green != systemModel.getPlanets().size()) return;
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isRed() && !planet.isGreen()) continue;
            if (planet.getUpgradeType() == Planet.UPGRADE_TYPE_ECONOMY) continue;
            return;
        }
        captureAllNearbySafePlanets();
        if (tasks.size() > 1) return;
        attackWithAllForces();
        if (mood == MOOD_EXPANSION) return;
        randomAggressionToStartTheWar();
    }


    void checkForBadSituations() {
        if (mood == MOOD_EXPANSION) return;
        // only when every red planet is already upgraded to economy
        for (Planet planet : systemModel.getPlanets()) {
            if (!planet.isRed()) continue;
            if (planet.getUpgradeType() != Planet.UPGRADE_TYPE_ECONOMY) {
                return;
            }
        }

        // Continues only when red owns fewer planets than green.
        if (systemModel.howManyRedPlanets() >= systemModel.howManyGreenPlanets()) return;

        captureAllNearbySafePlanets();
        // Aggression is used only when no capture task could be queued.
        if (!thereAreNoCaptureTasks()) return;

        if (mood == MOOD_BEFORE_WAR) {
            randomAggressionToStartTheWar();
            return;
        }

        if (mood == MOOD_WAR) {
            randomAggressionToStartTheWar();
            attackWithAllForces();
        }
    }


    /**
     * Each red planet attacks every neutral neighbour it outnumbers, sending units plus shield
     * plus one. For example, a neutral planet with 4 units and a shield of 1 gets 6 ships, but
     * only if the red planet holds more than 5.
     */
    void randomAggressionToStartTheWar() {
        for (Planet redPlanet : systemModel.getPlanets()) {
            if (!redPlanet.isRed()) continue;
            for (Planet neutralPlanet : redPlanet.getNeighbourPlanets()) {
                if (!neutralPlanet.isNeutral()) continue;
                if (redPlanet.getNumberOfUnitsInside() <= neutralPlanet.unitsPlusShield()) continue;
                systemModel.launchStarshipWithThisAmount(redPlanet, neutralPlanet, neutralPlanet.unitsPlusShield() + 1);
            }
        }
    }


    /**
     * Runs one decision turn, so the order matters. The HARD wait rule and the winning and
     * stalemate checks run first. checkAllTasksToRemove then clears finished tasks before front
     * flags and new tasks are worked out. The head task is executed, extra ready tasks run on
     * every level except VERY_EASY, and finally the mood-specific defence or attack runs.
     */
    public void analyzeSituation() {
        if (difficulty >= DIFFICULTY_HARD) {
            if (hasAtLeastOneEconomyTask()) {
                waitForLaterToCapture();
            }
        }
        if (difficulty >= DIFFICULTY_NORMAL) {
            if (systemModel.howManyRedPlanets() > systemModel.howManyGreenPlanets()) {
                checkIfSomePlanetsCanBeCapturedRightNowToWin();
            }
        }
        if (difficulty >= DIFFICULTY_NORMAL) {
            checkForStalemate();
            checkForBadSituations();
        }
        checkAllTasksToRemove();
        if (mood > MOOD_EXPANSION) updateFrontPlanets();
        checkToMakeNewTask();
        executeFirstTask();
        if (difficulty > DIFFICULTY_VERY_EASY) {
            checkIfSomeTasksCanBeMadeRightNow();
        }
        switch (mood) {
            case MOOD_BEFORE_WAR:
                thinkAboutDefense();
                break;
            case MOOD_WAR:
                thinkAboutAttack();
                break;
        }
    }

}
