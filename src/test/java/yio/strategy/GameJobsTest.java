/*
 * Plays skirmishes through the harness: each test starts the game afresh, opens a skirmish by
 * buttons 3 and 32 and start button 13, then acts by taps, swipes, drags and pinches, or by
 * setting planet fields and calling the model and computer player directly. The checks read the
 * model, its statistics and which buttons show. hold fixes units and shield and stops a planet's
 * growth, so numbers stay exact while ships fly, and quietNeighbour picks a neutral target that no
 * red planet borders. Timing checks use runFor and runUntil, with limits set between the time an
 * expected rate needs and the time a slower rate would need.
 */
package yio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static yio.strategy.GameHarness.assertGone;
import static yio.strategy.GameHarness.assertShown;
import static yio.strategy.GameHarness.button;
import static yio.strategy.GameHarness.down;
import static yio.strategy.GameHarness.flyAll;
import static yio.strategy.GameHarness.frames;
import static yio.strategy.GameHarness.go;
import static yio.strategy.GameHarness.green;
import static yio.strategy.GameHarness.hold;
import static yio.strategy.GameHarness.input;
import static yio.strategy.GameHarness.model;
import static yio.strategy.GameHarness.newGame;
import static yio.strategy.GameHarness.onGame;
import static yio.strategy.GameHarness.pointer;
import static yio.strategy.GameHarness.press;
import static yio.strategy.GameHarness.quietNeighbour;
import static yio.strategy.GameHarness.red;
import static yio.strategy.GameHarness.render;
import static yio.strategy.GameHarness.runFor;
import static yio.strategy.GameHarness.runUntil;
import static yio.strategy.GameHarness.settle;
import static yio.strategy.GameHarness.startClocks;
import static yio.strategy.GameHarness.startSkirmish;
import static yio.strategy.GameHarness.swipe;
import static yio.strategy.GameHarness.tap;
import static yio.strategy.GameHarness.up;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.Test;
import org.mockito.Mockito;

import yio.strategy.ai.ArtificialIntelligence;
import yio.strategy.ai.TaskCapturePlanet;

/**
 * The jobs of a running game: skirmish start, ships, auto attack, attack share, upgrades, the
 * computer player, the in-game menu, restart, surrender, the end of a game, statistics, pan and
 * zoom.
 */
public class GameJobsTest {

    /**
     * Values passed to setDifficulty through startSkirmish.
     */
    private static final int VERY_EASY = 0;
    private static final int NORMAL = 2;


    private static YioGdxGame game() {
        return GameHarness.game;
    }


    @Test
    public void skirmishStartsAMirroredMapSizedByTheSetting() {
        onGame(() -> {
            newGame();
            go(3, 32);
            // Each press of 23 steps the map-size setting, and from the setting the game opens
            // with, the next four skirmishes have 16, 20, 8 and 12 planets.
            for (int expected : new int[]{16, 20, 8, 12}) {
                go(23);
                press(13);
                settle();
                PlanetarySystemModel model = model();
                int n = model.planets.size();
                assertEquals(expected, n);
                assertTrue(game().getPlanetarySystemView().coversAllScreen());
                assertEquals(1, model.howManyGreenPlanets());
                assertEquals(1, model.howManyRedPlanets());
                // Planets come in mirrored halves: planet i and planet i + n/2 lie at the same
                // distance from the screen centre, within 0.01, and red sits n/2 places after
                // green.
                assertSame(red(), model.planets.get(model.planets.indexOf(green()) + n / 2));
                double cx = Gdx.graphics.getWidth() / 2, cy = Gdx.graphics.getHeight() / 2;
                for (int i = 0; i < n / 2; i++) {
                    Coor a = model.planets.get(i).endPosition, b = model.planets.get(i + n / 2).endPosition;
                    assertEquals(YioGdxGame.distance(cx, cy, a.x, a.y), YioGdxGame.distance(cx, cy, b.x, b.y), 0.01);
                    if (model.planets.get(i).isNeutral()) assertEquals(3, model.planets.get(i).numberOfUnitsInside);
                }
                // 7 and 12 leave the skirmish for the main menu, and 3 and 32 reopen the skirmish
                // menu for the next size.
                go(7, 12, 3, 32);
            }
        });
    }


    @Test
    public void shipsFromASelectedPlanetWeakenTheShieldOfTheNeighbourFirst() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet green = green(), target = quietNeighbour(green);
            // Green's 5 units go against a neutral with 3 units and 7 shield; both clocks are
            // stopped, so the counts stay fixed.
            hold(green, 5, 7);
            hold(target, 3, 7);
            tap(green);
            assertSame(green, model().getSelectedPlanet());
            // The second tap launches one ship with the whole garrison and clears the selection.
            tap(target);
            assertNull(model().getSelectedPlanet());
            assertEquals(1, model().starships.size());
            assertEquals(5, model().starships.get(0).getUnitsInside());
            assertTrue(green.numberOfUnitsInside <= 1);
            // The 5 units only wear the shield down, 7 - 5 = 2, so the planet stays neutral with
            // its 3 units untouched.
            flyAll();
            assertTrue(target.isNeutral());
            assertEquals(2, target.shield);
            assertEquals(3, target.numberOfUnitsInside);
        });
    }


    @Test
    public void swipeSetsAnAutoAttackUntilTheSelectedPlanetIsTappedAgain() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet green = green(), target = quietNeighbour(green);
            // The flag set depends on which end of the link green is: forward when green is
            // planet1, backward otherwise.
            swipe(green.x, green.y, target.x, target.y);
            PlanetaryLink link = model().findLinkWithThesePlanets(green, target);
            assertTrue(link.planet1 == green ? link.autoAttackForward : link.autoAttackBackward);
            // Three frames bring the first launch; green is not held, so its garrison regrows and
            // another ship must follow within 4.5 s.
            frames(3);
            int launched = model().statistics.playerLaunchedStarships;
            assertTrue(launched > 0);
            runUntil(() -> model().statistics.playerLaunchedStarships > launched, 4500);
            assertTrue(model().statistics.playerLaunchedStarships > launched);
            // The first tap selects green and the second, on the selected planet, clears the auto
            // attack on both directions of the link.
            tap(green);
            tap(green);
            assertFalse(link.autoAttackForward || link.autoAttackBackward);
            int launchedBeforeCancel = model().statistics.playerLaunchedStarships;
            // 2.7 s without a new launch shows the repeat has stopped.
            runFor(2700);
            assertEquals(launchedBeforeCancel, model().statistics.playerLaunchedStarships);
        });
    }


    @Test
    public void percentageButtonTogglesTheShareOfTheGarrisonSent() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            // The share starts at 100%, and each press of 8 toggles both its title and its
            // texture.
            assertEquals("100%", button(8).getTitle());
            go(8);
            assertEquals("30%", button(8).getTitle());
            assertSame(game().getThirtyPercentageTextureRegion(), button(8).getTextureRegion());
            Planet green = green(), target = quietNeighbour(green);
            green.numberOfUnitsInside = 20;
            tap(green);
            tap(target);
            // With 20 units at the 30% share the ship carries 20 * 0.3 = 6 units.
            assertEquals(6, model().starships.get(0).getUnitsInside());
            go(8);
            assertEquals("100%", button(8).getTitle());
            assertSame(game().getHundredPercentageTextureRegion(), button(8).getTextureRegion());
        });
    }


    @Test
    public void upgradesGiveEconomyOrAStrongerShield() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet green = green();
            // With 12 units held, selecting green shows both upgrade buttons, 51 and 52.
            hold(green, 12, 7);
            tap(green);
            settle();
            assertShown(51, 52);
            go(51);
            assertEquals(Planet.UPGRADE_TYPE_ECONOMY, green.getUpgradeType());
            assertEquals(0, green.getMaxShield());
            assertEquals(0, green.shield);
            // Economy takes away the shield, maximum and current both 0, and at least 9 of the 12
            // units.
            assertTrue(green.numberOfUnitsInside <= 3);
            // Six units take 3600 ms at the economy's 600 ms, and over 7200 ms at the normal 1200 ms.
            green.numberOfUnitsInside = 0;
            startClocks(green);
            // The 6200 ms limit lies between 3600 ms and 7200 ms, so only the faster rate reaches
            // six units in time.
            runUntil(() -> green.numberOfUnitsInside >= 6, 6200);
            assertTrue(green.numberOfUnitsInside >= 6);

            green.numberOfUnitsInside = 12;
            tap(green);
            settle();
            settle();
            // Once economy is taken, button 51 lies wholly left of the screen's edge.
            assertTrue("economy is not offered again", button(51).getPosition().x + button(51).getPosition().width <= 0);
            hold(green, 12, 0);
            // The shield upgrade, bought at 0 shield, sets the maximum to 14 and the current
            // shield to 10.
            press(52);
            assertEquals(Planet.UPGRADE_TYPE_SHIELD, green.getUpgradeType());
            assertEquals(14, green.getMaxShield());
            assertEquals(10, green.shield);
            // Three points take 3600 ms at the upgraded 1200 ms, and over 7200 ms at the normal 2400 ms.
            green.shield = 0;
            startClocks(green);
            runUntil(() -> green.shield >= 3, 6200);
            assertTrue(green.shield >= 3);
        });
    }


    @Test
    public void computerAttacksWithItsGarrisonUnlessVeryEasyAndNotBehind() {
        onGame(() -> {
            newGame();
            startSkirmish(NORMAL);
            // At NORMAL, a red garrison of 40 units leads to a launch within 4 s.
            red().numberOfUnitsInside = 40;
            runUntil(() -> model().statistics.computerLaunchedStarships > 0, 4000);
            assertTrue(model().statistics.computerLaunchedStarships > 0);

            go(7, 12);
            startSkirmish(VERY_EASY);
            // At VERY_EASY the same 40 units bring no launch in 1.5 s.
            red().numberOfUnitsInside = 40;
            runFor(1500);
            assertEquals(0, model().statistics.computerLaunchedStarships);
        });
    }


    @Test
    public void computerAtWarGoesOnWhenNoneOfItsPlanetsBordersGreen() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            ArtificialIntelligence ai = model().getArtificialIntelligence();
            // The border planet, briefly green, is reported to the computer as captured and then
            // set back to neutral, so when the computer next thinks none of its planets borders a
            // green one.
            Planet border = red().neighbourPlanets.firstElement();
            border.appurtenance = Planet.APPURTENANCE_GREEN;
            ai.alertAboutPlanetCapture(border);
            border.appurtenance = Planet.APPURTENANCE_NEUTRAL;
            hold(green(), 100, 0);
            // The test passes when analyzeSituation returns without throwing; green has 100 units
            // and no shield.
            ai.analyzeSituation();
        });
    }


    @Test
    public void computerReinforcesAnAttackerUpToTheWholeDefenceOfAGreenPlanet() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet attacker = null, target = null, helper = null;
            // Looks for an attacker with two neighbours, target and helper, that do not neighbour
            // each other, the helper having more than one neighbour; the loops keep the last such
            // triple.
            for (Planet a : model().planets) for (Planet t : a.neighbourPlanets) for (Planet h : a.neighbourPlanets) {
                if (h != t && !t.neighbourPlanets.contains(h) && h.neighbourPlanets.size() > 1) {
                    attacker = a;
                    target = t;
                    helper = h;
                }
            }
            // Every planet is cleared to no units and no shield: those next to both attacker and
            // helper become green, the rest neutral, before the three chosen planets get their
            // roles.
            for (Planet planet : model().planets) {
                boolean besideBoth = planet.neighbourPlanets.contains(attacker) && planet.neighbourPlanets.contains(helper);
                planet.appurtenance = besideBoth ? Planet.APPURTENANCE_GREEN : Planet.APPURTENANCE_NEUTRAL;
                hold(planet, 0, 0);
            }
            target.appurtenance = Planet.APPURTENANCE_GREEN;
            attacker.appurtenance = helper.appurtenance = Planet.APPURTENANCE_RED;
            // The target defends with 10 units and no shield, while the attacker has 7, three
            // short.
            hold(target, 10, 0);
            hold(attacker, 7, 5);
            hold(helper, 24, 0);
            ArtificialIntelligence ai = model().getArtificialIntelligence();
            ai.clearTasks();
            ai.addTask(new TaskCapturePlanet(attacker, target));
            ai.analyzeSituation();
            // With only this capture task, the computer takes the missing 3 from the helper: 24 -
            // 3 = 21.
            assertEquals(21, helper.numberOfUnitsInside);
        });
    }


    @Test
    public void inGameMenuPausesTheGameByItsButtonAndByTheBackKey() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet green = green();
            // 7 opens the in-game menu, buttons 9 to 12, and while it shows green's garrison stays
            // the same for 1.5 s.
            go(7);
            assertShown(9, 10, 11, 12);
            int units = green.numberOfUnitsInside;
            runFor(1500);
            assertEquals(units, green.numberOfUnitsInside);
            // 9 closes the menu, and production resumes within 2.5 s.
            go(9);
            assertGone(9, 10, 11, 12);
            runUntil(() -> green.numberOfUnitsInside > units, 2500);
            assertTrue(green.numberOfUnitsInside > units);

            // Inside onGame, Gdx.input is the harness's Input, so the real input is asked for the
            // processor DesktopLauncher installed; it handles Escape, and the same menu opens.
            assertTrue(Gdx.app.getInput().getInputProcessor().keyDown(Input.Keys.ESCAPE));
            settle();
            assertShown(9, 10, 11, 12);
            int unitsPausedAgain = green.numberOfUnitsInside;
            runFor(1500);
            assertEquals(unitsPausedAgain, green.numberOfUnitsInside);
        });
    }


    @Test
    public void restartGivesBackTheStartOfTheSkirmish() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            PlanetarySystemModel model = model();
            // Owners and end x positions are recorded at the start, to compare after the restart.
            int[] owners = new int[model.planets.size()];
            double[] xs = new double[owners.length];
            for (int i = 0; i < owners.length; i++) {
                owners[i] = model.planets.get(i).appurtenance;
                xs[i] = model.planets.get(i).endPosition.x;
            }
            int links = model.links.size();
            Planet green = green(), target = quietNeighbour(green);
            // 30 units against the neutral's 3 units and 7 shield capture it, so the restart has a
            // change to undo.
            hold(green, 30, 7);
            hold(red(), 7, 7);
            tap(green);
            tap(target);
            flyAll();
            assertTrue(target.isGreen());

            go(7);
            press(10);
            assertTrue(model.starships.isEmpty());
            assertEquals(links, model.links.size());
            for (int i = 0; i < owners.length; i++) {
                Planet planet = model.planets.get(i);
                assertEquals(owners[i], planet.appurtenance);
                assertEquals(planet.isNeutral() ? 3 : 7, planet.numberOfUnitsInside);
                assertEquals(planet.getMaxShield(), planet.shield);
                // Positions are compared within 0.5 pixels, and units against 7 for owned planets
                // and 3 for neutral ones.
                assertEquals(xs[i], planet.endPosition.x, 0.5);
            }
            // hold stopped green's clocks; startClocks restarts them, so growth past 7 shows the
            // game runs again with the menu gone.
            startClocks(green);
            settle();
            runUntil(() -> green.numberOfUnitsInside > 7, 2500);
            assertGone(9, 10, 11, 12);
            assertTrue(green.numberOfUnitsInside > 7);
        });
    }


    @Test
    public void surrenderEndsTheGameForTheComputer() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            // 7 then 11 surrender: the end screen names the computer as winner, offers no 53, and
            // the game stops.
            go(7, 11);
            assertShown(47, 48, 49, 50);
            assertEquals(game().getLanguagesManager().getString("end_game_computer_won"), button(47).getTitle());
            assertNull(button(53));
            assertFalse(game().gameStarted);
        });
    }


    @Test
    public void theLastPlanetOfASideFallingEndsTheGame() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            // Red's first neighbour turns green with 50 units against red's 1 unit and no shield,
            // so one ship takes the last red planet.
            Planet red = red(), attacker = red.neighbourPlanets.firstElement();
            attacker.appurtenance = Planet.APPURTENANCE_GREEN;
            attacker.numberOfUnitsInside = 50;
            hold(red, 1, 0);
            tap(attacker);
            tap(red);
            flyAll();
            settle();
            assertTrue(red.isGreen());
            assertShown(47, 48, 49, 50);
            assertEquals(game().getLanguagesManager().getString("end_game_player_won"), button(47).getTitle());

            // After 48 and 13 a new skirmish runs, where a red planet next to green, with green
            // held at 1 unit and no shield, takes the last green planet through launchStarship.
            go(48, 13);
            settle();
            Planet green = green(), striker = quietNeighbour(green);
            striker.appurtenance = Planet.APPURTENANCE_RED;
            striker.numberOfUnitsInside = 50;
            hold(green, 1, 0);
            model().launchStarship(striker, green, 1);
            flyAll();
            settle();
            assertEquals(0, model().howManyGreenPlanets());
            assertShown(47, 48, 49, 50);
            assertEquals(game().getLanguagesManager().getString("end_game_computer_won"), button(47).getTitle());
        });
    }


    @Test
    public void statisticsCountWhatEachSideDid() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet green = green(), target = quietNeighbour(green);
            // One ship of 30 units is the player's only action.
            hold(green, 30, 7);
            tap(green);
            tap(target);
            flyAll();
            // 7, 11 and 49 surrender and open the statistics screen, buttons 25 to 29.
            go(7, 11, 49);
            assertShown(25, 26, 27, 28, 29);
            assertEquals(7, button(27).getText().size());
            assertEquals("1", button(28).getText().get(1));
            assertEquals("30", button(28).getText().get(3));
            assertTrue(button(28).getText().get(5).matches("\\d\\d:\\d\\d"));
            assertEquals("0", button(29).getText().get(1));
            // 25 leads to a screen showing buttons 13, 21, 22 and 23.
            go(25);
            assertShown(13, 21, 22, 23);
        });
    }


    @Test
    public void dragMovesTheMapWithinBoundsAndPinchZoomsWithinLimits() {
        onGame(() -> {
            newGame();
            startSkirmish(VERY_EASY);
            Planet planet = model().planets.firstElement();
            double x0 = planet.endPosition.x;
            // A 50-pixel drag in 10-pixel steps moves the map right by more than 20 pixels.
            drag(10, 50);
            assertTrue(planet.endPosition.x > x0 + 20);
            // A 3000-pixel drag is limited: after 200 frames the planet lies right of its start
            // but by less than half the window width.
            drag(100, 3000);
            frames(200);
            double shift = planet.endPosition.x - x0;
            assertTrue(shift > 0 && shift < 0.5 * Gdx.graphics.getWidth());

            // Spreading the fingers from 100 to 700 pixels zooms in to at most 1.21 times the
            // default radius, and closing them from 600 to 60 zooms out to no less than 0.49
            // times.
            pinch(100, 700);
            assertTrue(planet.r / planet.DEFAULT_RADIUS <= 1.21);
            pinch(600, 60);
            assertTrue(planet.r / planet.DEFAULT_RADIUS >= 0.49);
        });
    }


    /** A finger put down on empty space and moved right by the given total in steps of step. */
    private static void drag(double step, double total) {
        // Scans a 20-pixel grid column by column for a point away from every planet, so the touch
        // pans instead of selecting; the labelled break leaves x and y at the first such point.
        double x = 0, y = 0;
        search:
        for (x = 20; x < Gdx.graphics.getWidth(); x += 20) {
            for (y = 20; y < Gdx.graphics.getHeight(); y += 20) {
                if (empty(x, y)) break search;
            }
        }
        down(x, y);
        render();
        // After the first frame the touch no longer counts as new, so the following frames read as
        // moves; step 10 and total 50 give five moves, to x + 10 up to x + 50.
        Mockito.when(input.justTouched()).thenReturn(false);
        for (double moved = step; moved <= total; moved += step) {
            pointer(0, x + moved, y);
            render();
        }
        up();
        render();
    }


    private static boolean empty(double x, double y) {
        for (Planet planet : model().planets) {
            // A point within three radii of a planet's centre counts as occupied.
            if (YioGdxGame.distance(x, y, planet.x, planet.y) < 3 * planet.r) return false;
        }
        return true;
    }


    /** Two fingers put down at one distance and moved apart or together to another. */
    private static void pinch(double from, double to) {
        double cx = Gdx.graphics.getWidth() / 2, cy = Gdx.graphics.getHeight() / 2;
        Mockito.when(input.justTouched()).thenReturn(true);
        for (int i = 0; i <= 20; i++) {
            // The fingers stay on the horizontal line through the centre, each d from it, and
            // their distance goes from 'from' to 'to' in 20 steps; at step 10 of 100 to 700, d =
            // (100 + 300) / 2 = 200.
            double d = (from + (to - from) * i / 20) / 2;
            pointer(0, cx - d, cy);
            pointer(1, cx + d, cy);
            render();
            // Only the first of the 21 frames reports a new touch.
            Mockito.when(input.justTouched()).thenReturn(false);
        }
        // up also lifts pointer 1, and 200 frames let the zoom come to rest before the radius is
        // read.
        up();
        frames(200);
    }
}
