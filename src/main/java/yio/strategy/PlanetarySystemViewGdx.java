/*
 * Draws one level of the planetary-system game with libGDX: the background, stars, the selection
 * marker, shields, links, particles, starships, and planets with their upgrade marks and unit
 * counts. cacheTexture loads the textures that drawing needs, and show returns early while the
 * model has no background. When the zoom factor sits at full size, show draws the live scene
 * through showInternals. During minimize or maximize it instead scales a snapshot that
 * syncTextureRegionForAnimation rendered into the frame buffer, while move advances the zoom
 * spring. The second player's colors and planet texture stay null until defaultSecondPlayerColors
 * or setColorsForBossLevel runs.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class PlanetarySystemViewGdx {

	PlanetarySystemModel planetarySystemModel;	// current level model data
	YioGdxGame yioGdxGame;	// game instance: camera and menu font
	
	SpriteBatch spriteBatch;
	ShapeRenderer shapeRenderer;
	FrameBuffer frameBuffer;
	
	FactorModelSpringy factorModelZoom;		// for zoom
	
	/**
	 * Screen center in pixels, used as the pivot when show scales the snapshot.
	 */
	float cx, cy;
	/**
	 * Only its texture is read, in show; syncTextureRegionForAnimation points it at the frame
	 * buffer's color texture.
	 */
	TextureRegion textureRegionForAnimation;
	public static Color DARKER_GREEN = new Color(0, 0.25f, 0, 1);
	public static Color LIGHTER_GREEN = new Color(0.13f, 0.69f, 0.30f, 1);
	public static Color DARKER_RED = new Color(0.5f, 0, 0, 1);
	public static Color LIGHTER_RED = new Color(0.75f, 0, 0, 1);
	/**
	 * Second-player palette, assigned only by setColorsForBossLevel or defaultSecondPlayerColors
	 * and used for every red-owned link, upgrade mark and starship.
	 */
	Color secondPlayerDarkColor, secondPlayerMediumColor, secondPlayerLighterColor;
	public static Color MEDIUM_GREEN = new Color(0, 0.5f, 0, 1);
	public static Color MEDIUM_RED = new Color(0.5f, 0, 0, 1);
	/**
	 * Scratch values shared by the drawing passes; angleStep is overwritten by both drawPlanets
	 * and drawPlanetShields, so neither may rely on a value left by the other.
	 */
	private float shieldSize;
	private float angleStep;
	private float arcLimit;
	private float shieldAngle;
	private float shieldValue;
	float height, width;
	float linkLineWidth;
	float selectionLineWidth;
	/**
	 * Font shared with the menu view; drawPlanets and drawStarships each set their own scale and
	 * color on it before drawing.
	 */
	BitmapFont font;

	
	TextureRegion greenPlanetTextureRegion;
	TextureRegion redPlanetTextureRegion;
	TextureRegion bossPlanetTextureRegion;
	TextureRegion neutralPlanetTextureRegion;
	TextureRegion backgroundStarRegion;
	/**
	 * Points at the red or boss planet region, chosen by setCurrentTextureRegionForSecondPlayer.
	 */
	TextureRegion currentTextureRegionForSecondPlayer;
	/**
	 * Base size of background stars; each star's r multiplies it.
	 */
	private final float starRadius;
	
	
	/**
	 * Creates the batch, the shape renderer and a screen-sized frame buffer once per view;
	 * textures are loaded later by cacheTexture.
	 */
	public PlanetarySystemViewGdx(PlanetarySystemModel parentModel) {
		planetarySystemModel = parentModel;
		yioGdxGame = planetarySystemModel.getYioGdxGame();
		font = yioGdxGame.menuViewGdxSpringy.getTextFont();
		
		factorModelZoom = new FactorModelSpringy();
		factorModelZoom.settingsNoGravity();
		spriteBatch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		
		// create new frame buffer
		frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

		// Integer division happens before the float conversion, so an odd width such as 1081 gives
		// 540, not 540.5.
		cx = Gdx.graphics.getWidth()/2;
		cy = Gdx.graphics.getHeight()/2;
		
		height = Gdx.graphics.getHeight();
		width = Gdx.graphics.getWidth();
		// Both are half-thicknesses, because drawLineByRect makes a rectangle 2*w tall; on a
		// 1000-pixel-high screen a link is 4*2 = 8 pixels thick.
		linkLineWidth = height*0.004f;
		selectionLineWidth = height*0.002f;
		
		// holds the frame buffer texture used for the zoom animation
		textureRegionForAnimation = new TextureRegion();

		starRadius = 0.02f*Gdx.graphics.getHeight();
	}
	
	
	public void cacheTexture()		// create textures only if they are not created yet
	{
				
		// The model's background doubles as the loaded flag, so the planet and star regions below
		// are loaded only in the call that also creates the background.
		if (planetarySystemModel.gameBackground == null)
		{
			// create background
			Texture tempTexture = new Texture(Gdx.files.internal("data/game_background.png"));
			tempTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Keeps the middle 40% of the image on each axis: a 1000x1000 file gives the region
			// starting at (300, 300) with size 400x400.
			planetarySystemModel.gameBackground = new TextureRegion(
					tempTexture, 
					(int)(0.3f*tempTexture.getWidth()), 
					(int)(0.3f*tempTexture.getHeight()), 
					(int)(0.4f*tempTexture.getWidth()), 
					(int)(0.4f*tempTexture.getHeight()));
			
			// show and syncTextureRegionForAnimation set this projection again before every draw.
			shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined); 	

			// create all textures here
			greenPlanetTextureRegion = MenuViewGdxSpringy.loadTextureRegion("data/green_planet.png");
			redPlanetTextureRegion = MenuViewGdxSpringy.loadTextureRegion("data/red_planet.png");
			backgroundStarRegion = MenuViewGdxSpringy.loadTextureRegion("data/background_star.png");
			bossPlanetTextureRegion = MenuViewGdxSpringy.loadTextureRegion("data/boss_planet.png");
			neutralPlanetTextureRegion = MenuViewGdxSpringy.loadTextureRegion("data/neutral_planet.png");
		}
		
	}
	
	/**
	 * Draws a thick segment as a rotated filled rectangle, so it must run between
	 * shapeRenderer.begin(Filled) and end. The rectangle starts at (x1, y1 - w) with its rotation
	 * origin at offset (0, w), which is (x1, y1) itself, spans the distance as width and 2*w as
	 * height, and turns by the radian angle times 57.295 (degrees). Example: (0,0) to (10,0) with
	 * w = 2 covers x 0..10, y -2..2.
	 */
	public static void drawLineByRect(ShapeRenderer shapeRenderer, float x1, float y1, float x2, float y2, float w)
	{
		shapeRenderer.rect(x1, y1 - w, 
				0, w, 
				(float)YioGdxGame.distance(x1, y1, x2, y2), w*2,
				1, 1,
				(float)(YioGdxGame.angle(x1, y1, x2, y2)*(57.295f)));
	}
	
	/**
	 * All links, chains and auto-attack arrows go into one Filled batch; the color is set per
	 * link.
	 */
	private void drawLinks()
	{		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled); 

		for (PlanetaryLink tempLink : planetarySystemModel.links)
		{
			// Any appurtenance other than these three keeps the color left by the previous link.
			switch(tempLink.appurtenance)
			{
			case Planet.APPURTENANCE_NEUTRAL:
				shapeRenderer.setColor(Color.GRAY);
				break;
			case Planet.APPURTENANCE_GREEN:
				shapeRenderer.setColor(LIGHTER_GREEN);
				break;
			case Planet.APPURTENANCE_RED:
				shapeRenderer.setColor(secondPlayerLighterColor);
				break;
			}
			
			if (tempLink.appurtenance != Planet.APPURTENANCE_NEUTRAL)
			{
				drawLineByRect(shapeRenderer, 
						(float)tempLink.planet1.x, (float)tempLink.planet1.y, 
						(float)tempLink.planet2.x, (float)tempLink.planet2.y,
						linkLineWidth);
			}
			else	// neutral links will be drawn as long chains
			{
				float dist = (float)Math.sqrt((tempLink.planet1.x - tempLink.planet2.x)*(tempLink.planet1.x - tempLink.planet2.x) + (tempLink.planet1.y - tempLink.planet2.y)*(tempLink.planet1.y - tempLink.planet2.y));
				// The link is cut into getChainSize() equal pieces and only the even-numbered ones
				// are drawn, leaving gaps. Example: length 200 with chain size 10 gives pieces of
				// 20 and dashes at 0-20, 40-60, ..., 160-180; with chain size 5 the last dash is
				// 160-200 and touches planet2.
				float chainSegmentSize = dist/tempLink.getChainSize();
				float angle = (float)YioGdxGame.angle(tempLink.planet1.x, tempLink.planet1.y, tempLink.planet2.x, tempLink.planet2.y);
				float x1, y1, x2, y2;
							
				for(int i=0; i<tempLink.getChainSize(); i+=2)
				{
					x1 = (float)tempLink.planet1.x + (float)(i*chainSegmentSize*Math.cos(angle));
					y1 = (float)tempLink.planet1.y + (float)(i*chainSegmentSize*Math.sin(angle));
					x2 = (float)tempLink.planet1.x + (float)((i+1)*chainSegmentSize*Math.cos(angle));
					y2 = (float)tempLink.planet1.y + (float)((i+1)*chainSegmentSize*Math.sin(angle));
					
					drawLineByRect(shapeRenderer, x1, y1, x2, y2, linkLineWidth);
				}
			}
			
			// autoAttack showing
			if (tempLink.autoAttackForward)
			{
				shapeRenderer.setColor(Color.LIGHT_GRAY);
				// Arrow just outside planet1 pointing along forwardAngle: tip at 1.4r, base
				// corners at 0.9r, each turned 0.471 rad to either side of the direction.
				shapeRenderer.triangle(
						(float)(tempLink.planet1.x + 1.4f*tempLink.planet1.r*Math.cos(tempLink.forwardAngle)),
						(float)(tempLink.planet1.y + 1.4f*tempLink.planet1.r*Math.sin(tempLink.forwardAngle)),
						(float)(tempLink.planet1.x + 0.9f*tempLink.planet1.r*Math.cos(tempLink.forwardAngle + 0.4712389167638204)),
						(float)(tempLink.planet1.y + 0.9f*tempLink.planet1.r*Math.sin(tempLink.forwardAngle + 0.4712389167638204)),
						(float)(tempLink.planet1.x + 0.9f*tempLink.planet1.r*Math.cos(tempLink.forwardAngle - 0.4712389167638204)),
						(float)(tempLink.planet1.y + 0.9f*tempLink.planet1.r*Math.sin(tempLink.forwardAngle - 0.4712389167638204))
				);
			}
			if (tempLink.autoAttackBackward)
			{
				shapeRenderer.setColor(Color.LIGHT_GRAY);
				// Same arrow shape, mirrored at planet2 along backwardAngle.
				shapeRenderer.triangle(
						(float)(tempLink.planet2.x + 1.4f*tempLink.planet2.r*Math.cos(tempLink.backwardAngle)),
						(float)(tempLink.planet2.y + 1.4f*tempLink.planet2.r*Math.sin(tempLink.backwardAngle)),
						(float)(tempLink.planet2.x + 0.9f*tempLink.planet2.r*Math.cos(tempLink.backwardAngle + 0.4712389167638204)),
						(float)(tempLink.planet2.y + 0.9f*tempLink.planet2.r*Math.sin(tempLink.backwardAngle + 0.4712389167638204)),
						(float)(tempLink.planet2.x + 0.9f*tempLink.planet2.r*Math.cos(tempLink.backwardAngle - 0.4712389167638204)),
						(float)(tempLink.planet2.y + 0.9f*tempLink.planet2.r*Math.sin(tempLink.backwardAngle - 0.4712389167638204))
				);
			}
			
		}
		shapeRenderer.end(); 
	}
	
	private void drawSelection()
	{
		if (planetarySystemModel.getSelectedPlanet() != null)
		{
			// selected planet - square border
			float sx1 = (float)(planetarySystemModel.getSelectedPlanet().x - planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sx2 = (float)(planetarySystemModel.getSelectedPlanet().x + planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sy1 = (float)(planetarySystemModel.getSelectedPlanet().y - planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sy2 = (float)(planetarySystemModel.getSelectedPlanet().y + planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sd = 0.1f*(sx2 - sx1);
			
			
			// Eight short strokes, two per corner, draw only the corners of the box, each pair
			// pointing inward from its corner.
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(LIGHTER_GREEN);
			drawLineByRect(shapeRenderer, sx1, sy1, sx1 + sd, sy1, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx1, sy1, sx1, sy1 + sd, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx2, sy1, sx2, sy1 + sd, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx2, sy1, sx2 - sd, sy1, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx2, sy2, sx2 - sd, sy2, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx2, sy2, sx2, sy2 - sd, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx1, sy2, sx1, sy2 - sd, selectionLineWidth);
			drawLineByRect(shapeRenderer, sx1, sy2, sx1 + sd, sy2, selectionLineWidth);
			shapeRenderer.end();
		}
		
	}
	
	private void drawSelectionCircle()
	{

		if (planetarySystemModel.getSelectedPlanet() != null)
		{
			// selected planet - filled circle behind it
			float sx1 = (float)(planetarySystemModel.getSelectedPlanet().x - planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sx2 = (float)(planetarySystemModel.getSelectedPlanet().x + planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sy1 = (float)(planetarySystemModel.getSelectedPlanet().y - planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			float sy2 = (float)(planetarySystemModel.getSelectedPlanet().y + planetarySystemModel.getSelectedPlanet().r*1.3f*planetarySystemModel.getSelectionFactor().getFactor());
			
			
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled); 
			shapeRenderer.setColor(DARKER_GREEN);
			// Radius is 0.42 of the box width, which works out to about 1.09 * r * factor, e.g.
			// 21.84 for r = 20 at factor 1, so the disc shows just past the planet sprite drawn
			// later.
			shapeRenderer.circle(0.5f*(sx1+sx2), 0.5f*(sy1+sy2), (sx2-sx1)*0.42f);
			shapeRenderer.end();
		}
		
	}
	
	/**
	 * Renders the whole scene into the frame buffer so show can scale it as one texture during
	 * zoom. It draws from the regions cacheTexture loads, so it needs that call first.
	 */
	public void syncTextureRegionForAnimation()
	{
		// camera.combined is read right after, so the matrices are refreshed before both renderers
		// take them.
		yioGdxGame.camera.update();		// make sure camera matrices are current
		shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined); 	
		spriteBatch.setProjectionMatrix(yioGdxGame.camera.combined);
		
		frameBuffer.begin();
		showInternals();
		frameBuffer.end();
		
		textureRegionForAnimation.setTexture(frameBuffer.getColorBufferTexture());	// that's it, now we can display buffer
	}
	
	public void minimize()
	{
		// The snapshot is taken before the spring starts, so show has a current picture to scale
		// as soon as coversAllScreen turns false.
		syncTextureRegionForAnimation();
		// Starts the zoom factor at 1, full size.
		factorModelZoom.setStartConditions(1, -0.22);
	}
	
	public void maximize()
	{
		syncTextureRegionForAnimation();
		// Starts the zoom factor at 0, so show scales the snapshot up from nothing.
		factorModelZoom.setStartConditions(0, 0.17);
	}
	

	private void drawBackgroundStars() 
	{
		spriteBatch.begin();
		for(BackgroundStar backgroundStar : planetarySystemModel.backgroundStars)
		{
			// Example: star r 0.5 on a 1000-pixel-high screen gives starRadius 20, radius 10, a
			// 20x20 sprite; the int casts snap it to whole pixels.
			float radius = backgroundStar.r*starRadius;
			spriteBatch.draw(backgroundStarRegion, 
					(int)(backgroundStar.x - radius), 
					(int)(backgroundStar.y - radius), 
					(int)(2*radius), 
					(int)(2*radius));
		}
		spriteBatch.end();
		
	}

	private void drawPlanets() 
	{
		// planets - circle shape

		spriteBatch.begin();
		// First pass: each planet as a 2r square sprite centered on (x, y), chosen by owner.
		for (Planet planet : planetarySystemModel.planets)
		{
			switch(planet.getAppurtenance())
			{
			case Planet.APPURTENANCE_NEUTRAL:
				spriteBatch.draw(neutralPlanetTextureRegion, (float)(planet.x - planet.r), (float)(planet.y - planet.r), (float)(2*planet.r), (float)(2*planet.r));
				break;
			case Planet.APPURTENANCE_GREEN:
				spriteBatch.draw(greenPlanetTextureRegion, (float)(planet.x - planet.r), (float)(planet.y - planet.r), (float)(2*planet.r), (float)(2*planet.r));
				break;
			case Planet.APPURTENANCE_RED:
				spriteBatch.draw(currentTextureRegionForSecondPlayer, (float)(planet.x - planet.r), (float)(planet.y - planet.r), (float)(2*planet.r), (float)(2*planet.r));
				break;
			}			
		}
		spriteBatch.end();
		
		// Planet upgrades

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled); 
		for (Planet planet : planetarySystemModel.getPlanets())
		{
			// Second pass: upgrade marks in the owner's dark color; a neutral planet keeps the
			// color left by the previous planet.
			if (planet.upgradeType == Planet.UPGRADE_TYPE_NONE) continue;	// not upgraded
			switch(planet.appurtenance)
			{
			case Planet.APPURTENANCE_GREEN:
				shapeRenderer.setColor(DARKER_GREEN);
				break;
			case Planet.APPURTENANCE_RED:
				shapeRenderer.setColor(secondPlayerDarkColor);
				break;
			}
			// 0.37699112 rad is 21.6 degrees, the half-width of each mark's spread.
			angleStep = 0.37699112f;
			switch(planet.upgradeType)
			{
			case Planet.UPGRADE_TYPE_SHIELD:
				// show this kind of upgrade as castle
				float angle = -planet.animAngle;
				for(int i=0; i<4; i++)
				{
					drawLineByRect(shapeRenderer, 
							(float)planet.x + 0.9f*(float)planet.r*(float)Math.cos(angleStep + angle), 
							(float)planet.y + 0.9f*(float)planet.r*(float)Math.sin(angleStep + angle),
							(float)planet.x + 0.5f*(float)planet.r*(float)Math.cos(angle), 
							(float)planet.y + 0.5f*(float)planet.r*(float)Math.sin(angle),
							linkLineWidth);
					angle += (float)(Math.PI/2);
				}

				break;
			
			case Planet.UPGRADE_TYPE_ECONOMY:

				// show this kind of upgrade as star shape
				angle = planet.animAngle;
				for(int i=0; i<4; i++)
				{
					drawLineByRect(shapeRenderer, 
							(float)planet.x + 0.7f*(float)planet.r*(float)Math.cos(angle - angleStep), 
							(float)planet.y + 0.7f*(float)planet.r*(float)Math.sin(angle - angleStep),
							(float)planet.x + 0.7f*(float)planet.r*(float)Math.cos(angleStep + angle), 
							(float)planet.y + 0.7f*(float)planet.r*(float)Math.sin(angleStep + angle),
							linkLineWidth);
					angle += (float)(Math.PI/2);
				}

				break;
			}
		}
		shapeRenderer.end();
		
		// text inside planets
		spriteBatch.begin();
		font.setColor(Color.LIGHT_GRAY);
		
		// The scale comes from the first planet's radius, so every count has one size whatever
		// each planet's r is; the negative y scale flips glyphs to match the camera's y direction.
		float k = (float)planetarySystemModel.getPlanets().firstElement().r*0.8f/yioGdxGame.menuViewGdxSpringy.textOriginalSize;
		font.getData().setScale(k, -k);
		
		for (Planet planet : planetarySystemModel.getPlanets())
		{
			// The text is centered on x by measuring its width with a fresh GlyphLayout, and its
			// baseline sits 0.3r from the center on y.
			font.draw(spriteBatch, ""+planet.numberOfUnitsInside, (float)(planet.x - 0.5f*(new GlyphLayout(font, ""+planet.numberOfUnitsInside).width)), (float)(planet.y - 0.3f*planet.r));
		}
		
		spriteBatch.end();
		
		
	}

	

	private void drawPlanetShields() 
	{
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

		for (Planet planet : planetarySystemModel.getPlanets())
		{
			shieldSize = planet.getMaxShield();
			// Planets whose maximum shield is below 1 get no ring, which also keeps the division
			// below away from zero.
			if (shieldSize<1) continue;
			
			shapeRenderer.setColor(planet.getLighterColor());
			shieldValue = planet.shield;
			
			
			// The ring has one slot per shield point, and slots are filled from -PI/2 up to the
			// shield's share of the circle. Example: max 8, shield 3 gives angleStep PI/4 and
			// arcLimit PI/4, so the loop runs at about -1.561, -0.775 and 0.010 and stops at
			// 0.795: three strokes.
			angleStep = (float)(2*Math.PI)/shieldSize;
			arcLimit = shieldValue/shieldSize*(float)(2*Math.PI) - (float)(Math.PI/2);
			// The extra 0.01 keeps a full shield at exactly max strokes: with max 8 and shield 8
			// the ninth step would land on 1.5*PI, equal to arcLimit, and redraw the first slot;
			// the offset puts it just past the limit.
			for(shieldAngle = -(float)(Math.PI/2) + 0.01f; shieldAngle<=arcLimit; shieldAngle += angleStep)
			{
				// Each stroke covers 0.6 of its slot at 1.1r, leaving gaps between the points.
				drawLineByRect(shapeRenderer, 
						(float)planet.x + (float)planet.r*1.1f*(float)Math.cos(shieldAngle - 0.3f*angleStep), 
						(float)planet.y + (float)planet.r*1.1f*(float)Math.sin(shieldAngle - 0.3f*angleStep), 
						(float)planet.x + (float)planet.r*1.1f*(float)Math.cos(shieldAngle + 0.3f*angleStep), 
						(float)planet.y + (float)planet.r*1.1f*(float)Math.sin(shieldAngle + 0.3f*angleStep),
						linkLineWidth);
			}
		}
		shapeRenderer.end();
	}

	private void drawStarships() 
	{
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		for (Starship tempStarship : planetarySystemModel.starships)
		{
			// Neutral or other owners keep the color of the previous starship.
			switch(tempStarship.appurtenance)
			{
			case Planet.APPURTENANCE_GREEN:
				shapeRenderer.setColor(Color.GREEN);
				break;
			case Planet.APPURTENANCE_RED:
				shapeRenderer.setColor(secondPlayerMediumColor);
				break;
			}
			shapeRenderer.circle((float)tempStarship.x, (float)tempStarship.y, tempStarship.radius);
			
			
		}
		
		shapeRenderer.end();
		
		// Counts are scaled from the first planet's radius like planet counts, at 0.6 instead of
		// 0.8, and are set here because drawPlanets later changes the scale again.
		float k2 = (float)planetarySystemModel.getPlanets().firstElement().r*0.6f/yioGdxGame.menuViewGdxSpringy.textOriginalSize;
		font.getData().setScale(k2, -k2);
		spriteBatch.begin();
		for (Starship tempStarship : planetarySystemModel.starships)
		{
			switch(tempStarship.appurtenance)
			{
			case Planet.APPURTENANCE_GREEN:
				font.setColor(Color.GREEN);
				break;
			case Planet.APPURTENANCE_RED:
				font.setColor(secondPlayerMediumColor);
				break;
			}
			// Each count is offset from the ship's center by its radius on both axes so the text
			// sits beside the circle.
			font.draw(spriteBatch, ""+tempStarship.getUnitsInside(), (float)tempStarship.x - 0.6f*tempStarship.radius, (float)tempStarship.y - 1.9f*tempStarship.radius);
		}
		spriteBatch.end();
		
		
		
	}
	
	private void drawParticles() 
	{

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		for (Particle tempParticle : planetarySystemModel.particles)
		{
			shapeRenderer.setColor(tempParticle.color);
			// Positions are relative to the sticker. Non-stick particles are circles of radius r;
			// stick particles are strokes 2r long centered on the same point and oriented by
			// stickAngle.
			if (!tempParticle.stick)
				shapeRenderer.circle((float)(tempParticle.x + tempParticle.sticker.x), (float)(tempParticle.y + tempParticle.sticker.y), (float)tempParticle.r);
			else
			{
				drawLineByRect(shapeRenderer,
						(float)(tempParticle.sticker.x + tempParticle.x + tempParticle.r*Math.cos(tempParticle.stickAngle)), (float)(tempParticle.sticker.y + tempParticle.y + tempParticle.r*Math.sin(tempParticle.stickAngle)),
						(float)(tempParticle.sticker.x + tempParticle.x - tempParticle.r*Math.cos(tempParticle.stickAngle)), (float)(tempParticle.sticker.y + tempParticle.y - tempParticle.r*Math.sin(tempParticle.stickAngle)),
						linkLineWidth);
			}
		}
		
		shapeRenderer.end();
	}	
	
	public void move()
	{
		// Advances the zoom spring by one step; show reads the resulting factor.
		factorModelZoom.move();
	}
	
	/**
	 * Draws back to front: the selection disc sits under the planet sprite, shields and links are
	 * covered by planets where they overlap, and the corner marker goes on top of everything.
	 */
	private void showInternals()
	{
		// draw background image
		spriteBatch.begin();
		spriteBatch.draw(planetarySystemModel.gameBackground, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()); 
		spriteBatch.end();
		
		drawBackgroundStars();
		drawSelectionCircle();

		drawPlanetShields();
		drawLinks();
		drawParticles();
		drawStarships();
		drawPlanets();
		drawSelection();
	}
	
	public void show()
	{
		
		// nothing to draw until textures are cached
		if (planetarySystemModel.gameBackground == null) return;
		
		
		yioGdxGame.camera.update();
		shapeRenderer.setProjectionMatrix(yioGdxGame.camera.combined); 	
		spriteBatch.setProjectionMatrix(yioGdxGame.camera.combined);
		

		// Once zoom has settled at full size the live scene is drawn every frame; otherwise only
		// the snapshot is drawn.
		if (coversAllScreen())
		{	
			showInternals();
		}
		else
		{
			// draw scaled copy
			spriteBatch.begin();
			// Scales the snapshot about the screen center by factor f. Example: cx 540, cy 960, f
			// 0.5 gives the origin (270, 480) and size 540x960.
			spriteBatch.draw(textureRegionForAnimation.getTexture(), cx - cx*(float)factorModelZoom.getFactor(), cy - cy*(float)factorModelZoom.getFactor(), cx*2*(float)factorModelZoom.getFactor(), cy*2*(float)factorModelZoom.getFactor());
			spriteBatch.end();
		}
	}



	/**
	 * Copies the region reference held at call time, so it picks up a loaded texture only after
	 * cacheTexture has run; before that it stores null.
	 */
	public void setCurrentTextureRegionForSecondPlayer(boolean bossLevelType)
	{

		if (bossLevelType) // boss level
			currentTextureRegionForSecondPlayer = bossPlanetTextureRegion;
		else	// normal level
			currentTextureRegionForSecondPlayer = redPlanetTextureRegion;
	}
	
	/**
	 * The caller's Color objects are kept by reference, so later changes to them show up in
	 * drawing.
	 */
	public void setColorsForBossLevel(Color dark, Color medium, Color lighter) 
	{
		secondPlayerDarkColor = dark;
		secondPlayerMediumColor = medium;
		secondPlayerLighterColor = lighter;
		setCurrentTextureRegionForSecondPlayer(true);
	}

	/**
	 * The medium color is the shared libGDX Color.RED constant, not a copy.
	 */
	public void defaultSecondPlayerColors()
	{
		secondPlayerLighterColor = LIGHTER_RED;
		secondPlayerDarkColor = DARKER_RED;
		secondPlayerMediumColor = Color.RED;
		setCurrentTextureRegionForSecondPlayer(false);
	}
	
	public boolean coversAllScreen()
	{
		// True only when the factor is above 0.999 and dy is not negative; otherwise show keeps
		// drawing the scaled snapshot.
		return (factorModelZoom.getFactor() > 0.999 && factorModelZoom.dy >= 0);
	}
	
	public boolean hasSomethingToShow()
	{
		// False once the zoom factor has fallen to 0.005 or below.
		return (factorModelZoom.getFactor() > 0.005);
	}

	public FactorModelSpringy getFactorModelZoom()
	{
		return factorModelZoom;
	}

}
