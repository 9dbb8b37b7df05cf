/*
 * Models one planet as a node in the map graph: its owner side, unit count, shield, upgrade and
 * the list of neighbouring planets. Timing values come from defaultValues and upgrade, scaled by
 * the model's speed multiplier. Each call to move eases the position from startPosition toward
 * endPosition using the springy factor, and compares wall-clock time with those cooldowns to add
 * shield points and, for owned planets, units. Neighbour and starship queries read the shared
 * model and the neighbour list, and the colour getters choose a palette by owner.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

import java.util.ListIterator;
import java.util.Vector;

public class Planet {
	
	double x, y, r;
	Planet wayDirection;

	int appurtenance;
	final Vector<Planet> neighbourPlanets;
	private final PlanetarySystemModel planetarySystemModel;
	
	/**
	 * Set per instance to 4% of the screen width, so a width of 1000 gives 40; Gdx.graphics must
	 * exist before any planet is built.
	 */
	public final double DEFAULT_RADIUS;
	/**
	 * Starts at 5 in the constructor and only rises in move; no cap is applied here.
	 */
	int numberOfUnitsInside;
	boolean filled;
	int shield;
	int howManyAutoAttacksFromIt;
	private int currentMaxShieldSize;
	float animAngle;
	
	public static final int APPURTENANCE_NEUTRAL = 0;
	public static final int APPURTENANCE_GREEN = 1;
	public static final int APPURTENANCE_RED = 2;
	private static final int NORMAL_SHIELD_SIZE = 7;
	private static final int NO_SHIELD_SIZE = 0;
	private static final int UPGRADED_SHIELD_SIZE = 14;
	public static final int UPGRADE_TYPE_NONE = 0;
	public static final int UPGRADE_TYPE_SHIELD = 1;
	public static final int UPGRADE_TYPE_ECONOMY = 2;
	
	// for computation
	final Coor startPosition, endPosition;
	// timing
	private long coolDownBetweenUnitsProduce;
	private long shieldRegenerationCooldown;
	long lastTimeUnitProduced;
	long lastTimeRegeneratedShield;
	
	private boolean onTheFront, nearTheFront;
	int upgradeType;
	
	
	boolean visibleInCurrentPlanetarySystem;
	
	// movement model
	final FactorModelSpringy movementFactor;

	/**
	 * The model must be assigned before defaultValues runs, because that method reads the model's
	 * speed multiplier.
	 */
	public Planet(PlanetarySystemModel planetarySystemModel) {
		this.planetarySystemModel = planetarySystemModel;
		neighbourPlanets = new Vector<Planet>();
		visibleInCurrentPlanetarySystem = false;
		DEFAULT_RADIUS = 0.04f * Gdx.graphics.getWidth();
		appurtenance = APPURTENANCE_NEUTRAL;
		numberOfUnitsInside = 5;
		startPosition = new Coor();
		endPosition = new Coor();
		movementFactor = new FactorModelSpringy();
		defaultValues();
	}
	
	
	public double getRadius() {
		return r;
	}
	
	
	/**
	 * With a speed multiplier of 2 the production cooldown is 1200 / 2 = 600 ms and shield
	 * regeneration is 1200 ms; the cast to long drops any fraction.
	 */
	public void defaultValues() {
		coolDownBetweenUnitsProduce = 1200;
		coolDownBetweenUnitsProduce = (long)(coolDownBetweenUnitsProduce / planetarySystemModel.getSpeedMultiplier());
		howManyAutoAttacksFromIt = 0;
		upgradeType = UPGRADE_TYPE_NONE;
		currentMaxShieldSize = NORMAL_SHIELD_SIZE;
		shieldRegenerationCooldown = 2 * coolDownBetweenUnitsProduce;
	}
	
	
	public void setNumberOfUnitsInside(int numberOfUnitsInside) {
		this.numberOfUnitsInside = numberOfUnitsInside;
	}
	
	
	/**
	 * Sums units on every starship of the model that is headed here and has the same owner as this
	 * planet right now, so ships of another side are not counted.
	 */
	public int getReinforcementOnTheWay() {
		int result = 0;
		
		for (Starship starship : planetarySystemModel.getStarships()) {
			if (starship.getTargetPlanet() == this && starship.getAppurtenance() == appurtenance) {
				result += starship.getUnitsInside();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Counts only green neighbours' units, whatever the owner of this planet.
	 */
	public int allNearForces() {
		int result = 0;
		
		for (Planet p : neighbourPlanets) {
			if (p.appurtenance == APPURTENANCE_GREEN)
				result += p.numberOfUnitsInside;
		}
		
		return result;
		
	}
	
	
	public boolean isGreen() {
		return appurtenance == APPURTENANCE_GREEN;
	}
	
	
	public boolean isRed() {
		return appurtenance == APPURTENANCE_RED;
	}
	
	
	public boolean isNeutral() {
		return appurtenance == APPURTENANCE_NEUTRAL;
	}
	
	
	/**
	 * Both timestamps start at 0, so the first call after creation passes both cooldown checks at
	 * once.
	 */
	public void move() {
		
		long currentTime = System.currentTimeMillis();
		
		movementFactor.move();
		// Interpolates linearly with the spring factor: factor 0 is the start point and factor 1
		// is the end point.
		x = startPosition.x + movementFactor.getFactor() * (endPosition.x - startPosition.x);
		y = startPosition.y + movementFactor.getFactor() * (endPosition.y - startPosition.y);
		
		if (currentTime - lastTimeRegeneratedShield > shieldRegenerationCooldown) {
			lastTimeRegeneratedShield = currentTime;
			// Adds at most one point per cooldown and never goes past the current maximum, which
			// is 0 after an economy upgrade.
			if (shield < getMaxShield()) shield++;
		}
		
		// neutral planets don't produce units
		if (appurtenance != APPURTENANCE_NEUTRAL && currentTime - lastTimeUnitProduced > coolDownBetweenUnitsProduce) {
			numberOfUnitsInside++;
			lastTimeUnitProduced = currentTime;
		}
		
		animAngle += 0.01f;
	}
	
	
	/**
	 * Calling again with the current type does nothing, so repeated shield upgrades cannot keep
	 * halving the cooldown.
	 */
	public void upgrade(int upgradeType) {
		if (this.upgradeType == upgradeType) return; // already upgraded
		this.upgradeType = upgradeType;
		switch (upgradeType) {
		case UPGRADE_TYPE_SHIELD:
			// At multiplier 1, regeneration drops from 2400 to 1200 ms. This halves whatever value
			// is current, and the production cooldown is restored to its default, which cancels an
			// earlier economy boost.
			shieldRegenerationCooldown *= 0.5;
			coolDownBetweenUnitsProduce = 1200;
			coolDownBetweenUnitsProduce = (long)(coolDownBetweenUnitsProduce / planetarySystemModel.getSpeedMultiplier());
			currentMaxShieldSize = UPGRADED_SHIELD_SIZE;
			break;
		case UPGRADE_TYPE_ECONOMY:
			// Economy trades the whole shield for double unit production. Regeneration goes back to
			// its default, so a later shield upgrade halves it only once.
			shieldRegenerationCooldown = 2 * coolDownBetweenUnitsProduce;
			// Production at multiplier 1 goes from 1200 to 600 ms. Regeneration was taken from the
			// value before this halving, so it stays at 2400 ms.
			coolDownBetweenUnitsProduce *= 0.5;
			currentMaxShieldSize = NO_SHIELD_SIZE;
			shield = 0;
			break;
		}
	}
	

	public Vector<Planet> getNeighbourPlanets() {
		return neighbourPlanets;
	}
	
	
	/**
	 * Returns the first match in list order, or null when no neighbour has that owner.
	 */
	public Planet findNeighboursWithThisAppurtenance(int targetAppurtenance) {
		for (Planet p : neighbourPlanets) {
			if (p.appurtenance == targetAppurtenance) return p;
		}
		
		return null;
	}
	
	
	/**
	 * Also returns true when the planet has no neighbours.
	 */
	public boolean allNeighboursAreRed() {
		for (Planet p : neighbourPlanets) {
			if (p.appurtenance != APPURTENANCE_RED) return false;
		}
		
		return true;
	}
	
	
	public int getUpgradeType() {
		return upgradeType;
	}
	
	
	/**
	 * Red uses the second-player colours held by the view; any owner value not listed stays black.
	 * The two getters below follow the same rule.
	 */
	Color getLighterColor() {
		Color lighterColor = Color.BLACK;
		
		switch (appurtenance) {
		case APPURTENANCE_NEUTRAL:
			lighterColor = Color.GRAY;
			break;
		case APPURTENANCE_GREEN:
			lighterColor = PlanetarySystemViewGdx.LIGHTER_GREEN;
			break;
		case APPURTENANCE_RED:
			lighterColor = planetarySystemModel.getYioGdxGame().planetarySystemView.secondPlayerLighterColor;
			break;
		}
		
		return lighterColor;
	}
	
	
	Color getDarkerColor() {
		Color darkerColor = Color.BLACK;
		
		switch (appurtenance) {
		case APPURTENANCE_NEUTRAL:
			darkerColor = Color.GRAY;
			break;
		case APPURTENANCE_GREEN:
			darkerColor = PlanetarySystemViewGdx.DARKER_GREEN;
			break;
		case APPURTENANCE_RED:
			darkerColor = planetarySystemModel.getYioGdxGame().planetarySystemView.secondPlayerDarkColor;
			break;
		}
		
		return darkerColor;
	}
	
	
	Color getColor() {
		Color color = Color.BLACK;
		
		switch (appurtenance) {
		case APPURTENANCE_NEUTRAL:
			color = Color.GRAY;
			break;
		case APPURTENANCE_GREEN:
			color = PlanetarySystemViewGdx.MEDIUM_GREEN;
			break;
		case APPURTENANCE_RED:
			color = planetarySystemModel.getYioGdxGame().planetarySystemView.secondPlayerMediumColor;
			break;
		}
		
		return color;
	}
	
	
	/**
	 * Returns 4 for a shield-upgraded planet and 2 otherwise, but only while the shield is below
	 * its maximum. An economy planet always gives 0, because its maximum is 0.
	 */
	public int additionIfRegeneratesShield() {
		int result = 0;
		
		if (upgradeType == UPGRADE_TYPE_SHIELD) {
			if (shield < currentMaxShieldSize) result = 4;
		}else {
			if (shield < currentMaxShieldSize) result = 2;
		}
			
		return result;
	}
	
	
	int getMaxShield() {
		return currentMaxShieldSize;
	}


	public int getNumberOfUnitsInside() {
		return numberOfUnitsInside;
	}


	public int getAppurtenance() {
		return appurtenance;
	}


	public int getShield() {
		return shield;
	}


	public PlanetarySystemModel getPlanetarySystemModel() {
		return planetarySystemModel;
	}


	public boolean isOnTheFront() {
		return onTheFront;
	}
	
	
	public boolean isNearTheFront() {
		return nearTheFront;
	}
	
	
	public void clearFrontInfo() {
		onTheFront = false;
		nearTheFront = false;
	}


	/**
	 * Compares by identity and removes only the first match.
	 */
	public void removeNeighbourPlanet(Planet targetPlanet) {
		ListIterator<Planet> iterator = neighbourPlanets.listIterator();
		
		while (iterator.hasNext()) {
			Planet neighbour = iterator.next();
			if (neighbour == targetPlanet) {
				iterator.remove();
				break;
			}
		}
	}


	/**
	 * Clears nearTheFront, and setNearTheFront is ignored while onTheFront is set, so these
	 * setters never leave both flags true.
	 */
	public void setOnTheFront(boolean onTheFront) {
		this.onTheFront = onTheFront;
		nearTheFront = false;
	}
	
	
	public void setNearTheFront(boolean nearTheFront) {
		if (onTheFront) return;
		this.nearTheFront = nearTheFront;
	}


	/**
	 * Identity check first, so the same planet is never stored twice. The iterator is then walked
	 * to the end so the planet is added last.
	 */
	void addNeighbour(Planet planet) {
		for (Planet p : neighbourPlanets) {
			if (planet == p) return;
		}
		
		// move to the end of the list and append there
		ListIterator<Planet> iterator = neighbourPlanets.listIterator();
		while (iterator.hasNext()) {
			iterator.next();
		}
		iterator.add(planet);
	}


	public int unitsPlusShield() {
		return numberOfUnitsInside + shield;
	}


	public int getHowManyAutoAttacksFromIt() {
		return howManyAutoAttacksFromIt;
	}
	
	
	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
