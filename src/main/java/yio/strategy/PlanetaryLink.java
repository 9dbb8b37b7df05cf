/*
 * Joins two planets with a link that has an owner side, directions and a length. setPlanets stores
 * the endpoints and, when both are present, derives the forward and backward angles from their end
 * positions, together with the length and a chain size. It also holds auto-attack flags and times
 * for each direction and the starships currently travelling on the link.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;

import java.util.Vector;

public class PlanetaryLink {
	Planet planet1, planet2;
	int appurtenance = Planet.APPURTENANCE_NEUTRAL;
	float forwardAngle, backwardAngle;
	private double length;
	private int chainSize;
	
	// for computation
	boolean autoAttackForward, autoAttackBackward;
	long lastTimeAutoAttackedForward, lastTimeAutoAttackedBackward;
	final Vector<Starship> starshipsOnLink;

	public PlanetaryLink(Planet planet1, Planet planet2) {
		setPlanets(planet1, planet2);
		starshipsOnLink = new Vector<Starship>();
	}
	
	
	/**
	 * Ignores endpoint order, so a link from A to B matches a link from B to A.
	 */
	public boolean equals(PlanetaryLink otherLink) {
		if (planet1 == otherLink.planet1 && planet2 == otherLink.planet2) return true;
		if (planet1 == otherLink.planet2 && planet2 == otherLink.planet1) return true;
		return false;
	}
	
	
	public boolean containsPlanet(Planet planet) {
		if (planet == planet1 || planet == planet2)
			return true;
		return false;
	}


	public void setPlanets(Planet planet1, Planet planet2) {
		this.planet1 = planet1;
		this.planet2 = planet2;
		// With a null endpoint, the angles, length and chain size keep their previous values.
		if (planet1 == null || planet2 == null) return;
		recalculateAngle();
		recalculateLength();
	}


	public void recalculateAngle() {
		// Uses the planets' target end positions rather than their current animated x and y.
		forwardAngle = (float)YioGdxGame.angle(planet1.endPosition.x, planet1.endPosition.y, planet2.endPosition.x, planet2.endPosition.y);
		backwardAngle = forwardAngle + (float)Math.PI;
	}
	
	
	void recalculateLength() {
		length = PlanetarySystemModel.distanceBetweenPlanets(planet1, planet2);
		// Scales length against screen height: a length of 400 on an 800-pixel-high screen gives
		// 30 * 0.5 = 15.
		chainSize = (int)(30f * ((float)length / Gdx.graphics.getHeight()));
	}
	
	
	public int getChainSize() {
		return chainSize;
	}


	public double getLength() {
		return length;
	}
}
