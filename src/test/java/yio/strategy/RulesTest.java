/*
 * Sets planets of a skirmish into chosen states with hold, then launches ships or sends taps and
 * swipes, and checks the resulting units, shields, owners, links and statistics. Each case starts
 * a new game and a skirmish before touching the model. send pairs a launch with flyAll so the
 * asserts right after it read the planets once the fleet has been run.
 */
package yio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.flyAll;
import static yio.strategy.GameHarness.green;
import static yio.strategy.GameHarness.hold;
import static yio.strategy.GameHarness.model;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;
import static yio.strategy.GameHarness.quietNeighbour;
import static yio.strategy.GameHarness.red;
import static yio.strategy.GameHarness.startSkirmish;
import static yio.strategy.GameHarness.swipe;
import static yio.strategy.GameHarness.tap;

import org.junit.Test;

/**
 * The rules the jobs rest on: fights at planets and on links, upgrades, taps and auto attacks.
 */
public class RulesTest {

    /**
     * The last argument 1 sends the whole garrison here: in the link test both planets hold 0
     * units after such launches.
     */
    private static void send(Planet from, Planet to) {
        model().launchStarship(from, to, 1);
        flyAll();
    }


    @Test
    public void shipsBreakTheShieldFirstAndCaptureOnlyAboveGarrisonPlusShield() {
        onGame(() -> {
            newGame();
            startSkirmish(0);
            Planet green = green(), target = quietNeighbour(green);

            // Trace with 3 units behind a shield of 2: one ship only lowers the shield to 1; four
            // spend 2 on the shield and 2 on the garrison, leaving 1; five leave 0 and the planet
            // still neutral; seven leave 2 that take it and count a capture.
            hold(target, 3, 2);
            hold(green, 1, 7);
            send(green, target);
            assertEquals(1, target.shield);
            assertEquals(3, target.numberOfUnitsInside);

            hold(target, 3, 2);
            hold(green, 4, 7);
            send(green, target);
            assertTrue(target.isNeutral());
            assertEquals(0, target.shield);
            assertEquals(1, target.numberOfUnitsInside);

            hold(target, 3, 2);
            hold(green, 5, 7);
            send(green, target);
            assertTrue(target.isNeutral());
            assertEquals(0, target.numberOfUnitsInside);

            hold(target, 3, 2);
            hold(green, 7, 7);
            send(green, target);
            assertTrue(target.isGreen());
            assertEquals(2, target.numberOfUnitsInside);
            assertEquals(1, model().statistics.playerCapturedBases);

            // Once the target is green the same launch reinforces: 2 held plus 6 sent gives 8,
            // with no shield to spend ships on.
            hold(target, 2, 0);
            hold(green, 6, 7);
            send(green, target);
            assertEquals(8, target.numberOfUnitsInside);
        });
    }


    @Test
    public void shipsMeetingOnALinkFightAndTheLargerFleetFliesOn() {
        onGame(() -> {
            newGame();
            startSkirmish(0);
            Planet green = green(), target = quietNeighbour(green);
            // Made red so the two launches below meet as enemies on their shared link.
            target.appurtenance = Planet.APPURTENANCE_RED;
            PlanetaryLink link = model().findLinkWithThesePlanets(green, target);
            hold(target, 4, 7);
            hold(green, 10, 7);
            model().launchStarship(green, target, 1);
            model().launchStarship(target, green, 1);
            while (link.starshipsOnLink.size() == 2) GameHarness.render();
            assertEquals(1, link.starshipsOnLink.size());
            assertTrue(link.starshipsOnLink.get(0).isGreen());
            assertEquals(6, link.starshipsOnLink.get(0).getUnitsInside());
            assertEquals(1, model().statistics.playerWonFights);

            while (!link.starshipsOnLink.isEmpty()) GameHarness.render();
            hold(target, 5, 7);
            hold(green, 5, 7);
            model().launchStarship(green, target, 1);
            model().launchStarship(target, green, 1);
            while (link.starshipsOnLink.size() == 2) GameHarness.render();
            assertTrue(link.starshipsOnLink.isEmpty());
            assertEquals(0, green.numberOfUnitsInside);
            assertEquals(0, target.numberOfUnitsInside);
            assertEquals(1, model().statistics.playerWonFights);
            assertEquals(0, model().statistics.computerWonFights);
        });
    }


    @Test
    public void upgradesNeedTheirPriceAndAreNotMadeTwice() {
        onGame(() -> {
            newGame();
            startSkirmish(0);
            Planet green = green();
            hold(green, 9, 7);
            // With 9 units the economy upgrade is refused and nothing is spent.
            model().upgradeEconomy(green);
            assertEquals(Planet.UPGRADE_TYPE_NONE, green.getUpgradeType());
            assertEquals(9, green.numberOfUnitsInside);

            hold(green, 25, 7);
            // From 25 the first call spends 10, leaving 15; the second call changes nothing, as
            // the planet already has that upgrade.
            model().upgradeEconomy(green);
            model().upgradeEconomy(green);
            assertEquals(Planet.UPGRADE_TYPE_ECONOMY, green.getUpgradeType());
            assertEquals(15, green.numberOfUnitsInside);

            // A shield upgrade replaces the economy one, again only once: 15 drops to 5 and the
            // shield becomes 10.
            model().upgradeShield(green);
            model().upgradeShield(green);
            assertEquals(Planet.UPGRADE_TYPE_SHIELD, green.getUpgradeType());
            assertEquals(5, green.numberOfUnitsInside);
            assertEquals(10, green.shield);
        });
    }


    @Test
    public void tapOnAPlanetThatIsNotANeighbourSendsNothing() {
        onGame(() -> {
            newGame();
            startSkirmish(0);
            Planet green = green(), far = null;
            // The loop keeps the last neutral planet that is not a neighbour of green.
            for (Planet planet : model().planets) {
                if (planet.isNeutral() && !green.neighbourPlanets.contains(planet)) far = planet;
            }
            // Tapping a non-neighbour after selecting green launches no ship and leaves green
            // selected.
            tap(green);
            tap(far);
            assertTrue(model().starships.isEmpty());
            assertSame(green, model().getSelectedPlanet());

            // Once that planet is green, a tap on it moves the selection there, still without a
            // launch.
            far.appurtenance = Planet.APPURTENANCE_GREEN;
            tap(far);
            assertTrue(model().starships.isEmpty());
            assertSame(far, model().getSelectedPlanet());
        });
    }


    @Test
    public void autoAttackIsReplacedAndOnlyStartsFromOwnPlanets() {
        onGame(() -> {
            newGame();
            startSkirmish(0);
            Planet from = null;
            // Keeps the last neutral planet with at least two neighbours, so the swipes below have
            // two distinct links to use.
            for (Planet planet : model().planets) {
                if (planet.isNeutral() && planet.neighbourPlanets.size() >= 2) from = planet;
            }
            Planet first = from.neighbourPlanets.get(0), second = from.neighbourPlanets.get(1);
            PlanetaryLink firstLink = model().findLinkWithThesePlanets(from, first);
            PlanetaryLink secondLink = model().findLinkWithThesePlanets(from, second);

            // A swipe starting from a neutral planet sets no auto attack in either direction.
            swipe(from.x, from.y, first.x, first.y);
            assertFalse(firstLink.autoAttackForward || firstLink.autoAttackBackward);

            Planet red = red(), redNeighbour = red.neighbourPlanets.firstElement();
            // Nor does a swipe from the red planet to its first neighbour.
            swipe(red.x, red.y, redNeighbour.x, redNeighbour.y);
            PlanetaryLink redLink = model().findLinkWithThesePlanets(red, redNeighbour);
            assertFalse(redLink.autoAttackForward || redLink.autoAttackBackward);

            // After from turns green, the second swipe replaces the first: the first link ends
            // with no flag, the second carries one in the direction leading away from from,
            // forward when from is planet1, and the count stays 1.
            from.appurtenance = Planet.APPURTENANCE_GREEN;
            swipe(from.x, from.y, first.x, first.y);
            swipe(from.x, from.y, second.x, second.y);
            assertFalse(firstLink.autoAttackForward || firstLink.autoAttackBackward);
            assertTrue(secondLink.planet1 == from ? secondLink.autoAttackForward : secondLink.autoAttackBackward);
            assertEquals(1, from.howManyAutoAttacksFromIt);
        });
    }
}
