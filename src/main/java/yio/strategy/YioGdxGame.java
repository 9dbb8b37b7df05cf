/*
 * Runs the libGDX application: create loads textures and builds the menu model and view plus the
 * planetary model and view, and render runs once per frame. A frame draws the menu background and
 * its floating particles while the planetary view does not cover the screen. It builds every menu
 * once shortly after start, draws the planetary view and the menus, and then advances state and
 * handles touches. startNewGame and campaignGameSettings turn menu choices into a generated map,
 * difficulty, speed and colours. gamePaused stops only the planetary model, and the static angle
 * helper is also used by Starship for its heading.
 */
package yio.strategy;

import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Json;

import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

import yio.strategy.ai.ArtificialIntelligence;

public class YioGdxGame implements ApplicationListener {

    public static final String FONT_CHARACTERS = "0123456789йцукенгшщзхъфывапролджэячсмитьбюЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮabcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>";
    /**
     * Map size codes run 0 to 3 in order, which switchMapSize relies on to cycle through them.
     */
    public static final int MAP_SIZE_LITTLE = 0;
    public static final int MAP_SIZE_AVERAGE = 1;
    public static final int MAP_SIZE_BIG = 2;
    public static final int MAP_SIZE_GIANT = 3;

    /**
     * Static and assigned in create; getMapSizeString reads it.
     */
    static LanguagesManager languagesManager;

    TextureRegion particleRegion;
    private Texture particleTexture;
    private SpriteBatch batch;
    OrthographicCamera camera;
    MenuModelSpringy menuModelSpringy;
    MenuViewGdxSpringy menuViewGdxSpringy;
    private Vector<Particle> mainScreenParticles;
    float particleSize;
    private Texture backgroundTexture;
    TextureRegion backgroundTextureRegion;
    private PlanetarySystemModel planetarySystemModel;
    PlanetarySystemViewGdx planetarySystemView;
    private int mapSize;
    /**
     * Stops only the planetary model's move; the menus and the planetary view keep moving.
     */
    private boolean gamePaused;
    public boolean gameStarted;
    Texture thirtyPercentageTexture, hundredPercentageTexture;
    TextureRegion thirtyPercentageTextureRegion, hundredPercentageTextureRegion;
    Random random;
    long timeCreated;
    /**
     * Becomes true once render has run cacheMenus.
     */
    boolean menusCached;


    @Override
    public void create() {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        timeCreated = System.currentTimeMillis();
        menusCached = false;

        random = new Random();

        camera = new OrthographicCamera(w, h);
        // The Y axis points down, so each texture region below is flipped vertically to appear
        // upright.
        camera.setToOrtho(true, w, h);

        batch = new SpriteBatch();
        languagesManager = LanguagesManager.getInstance();

        backgroundTexture = new Texture(Gdx.files.internal("data/menu_background.png"));
        backgroundTextureRegion = new TextureRegion(backgroundTexture);
        backgroundTextureRegion.flip(false, true);

        // particle animation for menu screen
        particleTexture = new Texture(Gdx.files.internal("data/main_menu_particle.png"));
        particleRegion = new TextureRegion(particleTexture);
        particleRegion.flip(false, true);
        mainScreenParticles = new Vector<Particle>();

        ListIterator<Particle> iterator = mainScreenParticles.listIterator();

        // Creates one particle per 20 pixels of width, for example 54 on a screen 1080 wide,
        // placed in the band from 15% to 85% of the height.
        for (int i=0; i<w*0.05f; i++) {
            Particle particle = new Particle();
            particle.setPosition(random.nextFloat() * w, 0.15f * h + random.nextFloat() * 0.7f * h);
            particle.setRadius(random.nextFloat() * 10, 0.01);
            iterator.add(particle);
        }

        particleSize = 0.02f * Gdx.graphics.getHeight();

        menuModelSpringy = new MenuModelSpringy(this);
        menuViewGdxSpringy = new MenuViewGdxSpringy(this);

        planetarySystemModel = new PlanetarySystemModel(menuModelSpringy);
        planetarySystemView = new PlanetarySystemViewGdx(planetarySystemModel);

        thirtyPercentageTexture = new Texture(Gdx.files.internal("data/thirty.png"));
        thirtyPercentageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        thirtyPercentageTextureRegion = new TextureRegion(thirtyPercentageTexture);
        thirtyPercentageTextureRegion.flip(false, true);

        hundredPercentageTexture = new Texture(Gdx.files.internal("data/hundred.png"));
        hundredPercentageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hundredPercentageTextureRegion = new TextureRegion(hundredPercentageTexture);
        hundredPercentageTextureRegion.flip(false, true);

        mapSize = MAP_SIZE_AVERAGE;

        Rect rect = new Rect();

        Json json= new Json();
        // Serializes a new Rect with libGDX Json and writes it to the Android log under the tag
        // strategy.
        Log.d("strategy", json.toJson(rect));
    }


    public TextureRegion getHundredPercentageTextureRegion() {
        return hundredPercentageTextureRegion;
    }


    public TextureRegion getThirtyPercentageTextureRegion() {
        return thirtyPercentageTextureRegion;
    }


    private void cacheMenus() {
        // Builds each of these menus ahead of use. This runs only once, from render.
        menuModelSpringy.createInfoMessage();
        menuModelSpringy.createInGameMenu();
        menuModelSpringy.createNewGameSettingsMenu();
        menuModelSpringy.createGameplayOverlay();
        menuModelSpringy.createChooseGameModeMenu();
        // Builds the campaign dialog too, which the Info screen's reset button needs.
        menuModelSpringy.createCampaignMenu();
        menuModelSpringy.createMainMenu();
    }


    @Override
    public void dispose() {
        // Releases the batch and each of the four textures that create loads.
        batch.dispose();
        backgroundTexture.dispose();
        particleTexture.dispose();
        thirtyPercentageTexture.dispose();
        hundredPercentageTexture.dispose();
    }


    public void cropAllNewButtonsInMenuModel(MenuModelSpringy menuModelSpringy) {
        menuViewGdxSpringy.cropAllButtons(menuModelSpringy);
    }


    public LanguagesManager getLanguagesManager() {
        // Comes from the menu model, not from the static field assigned in create.
        return menuModelSpringy.languagesManager;
    }


    void move() {
        planetarySystemView.move();

        // The menu particles move only while the background is visible. The planetary model moves
        // only while its view covers the screen and the game is not paused.
        if (!planetarySystemView.coversAllScreen()) {
            ListIterator<Particle> iterator = mainScreenParticles.listIterator();
            while (iterator.hasNext()) {
                Particle particle = iterator.next();
                particle.moveBySinAndCos();
            }
        } else {
            if (!gamePaused) planetarySystemModel.move();
        }

        // Menus move every frame in either case.
        menuModelSpringy.move();
    }


    @Override
    public void render() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        // The background and particles are skipped once the planetary view covers the whole
        // screen.
        if (!planetarySystemView.coversAllScreen()) {
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            batch.draw(backgroundTextureRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            // draw particle animation
            ListIterator<Particle> listIterator = mainScreenParticles.listIterator();
            while (listIterator.hasNext()) {
                Particle particle = listIterator.next();
                batch.draw(particleRegion, (float) particle.x, (float) particle.y, particleSize, particleSize);
            }

            batch.end();
        }

        if (!menusCached) {
            // Menus are built on the first frame more than 100 ms after create rather than during
            // create.
            if (System.currentTimeMillis() - timeCreated > 100) {
                menusCached = true;
                cacheMenus();
            }
        }

        if (planetarySystemView.hasSomethingToShow()) {
            planetarySystemView.show();
        }

        menuViewGdxSpringy.show(menuModelSpringy);

        // Errors in moving or touch handling are printed and end the frame, so the next render
        // tries again.
        try {
            move();
            checkTouch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkTouch() {
        // A fresh single-finger touch goes to the menus first; if a menu takes it, the game never
        // sees it.
        if (Gdx.input.justTouched() && howManyActiveTouches() == 1) {
            if (menuModelSpringy.react(Gdx.input.getX(), Gdx.input.getY())) return;
        }

        if (planetarySystemView.coversAllScreen()) {
            // The model reads input itself; afterwards this frame's active touch count is stored
            // on the model.
            planetarySystemModel.react();
            planetarySystemModel.lastTouchActiveCount = howManyActiveTouches();
        }
    }


    public static int howManyActiveTouches() {
        int count = 0;
        // Checks pointer indices 0 to 9, so at most ten touches are counted.
        for (int i=0; i<10; i++) {
            if (Gdx.input.isTouched(i)) count++;
        }

        return count;
    }


    public int getMapSize() {
        return mapSize;
    }


    int getMapSizeQuantity() {
        int quantity;
        switch (mapSize) {
            // Any mapSize outside 0 to 3, which setMapSize accepts, yields 10 planets.
            default:
                quantity = 10;
                break;
            case MAP_SIZE_LITTLE:
                quantity = 8;
                break;
            case MAP_SIZE_AVERAGE:
                quantity = 12;
                break;
            case MAP_SIZE_BIG:
                quantity = 16;
                break;
            case MAP_SIZE_GIANT:
                quantity = 20;
                break;
        }
        return quantity;
    }


    public String getMapSizeString() {
        String mapSizeString;
        switch (mapSize) {
            default:
                // An unknown size shows ERROR instead of a localized name.
                mapSizeString = "ERROR";
                break;
            case MAP_SIZE_LITTLE:
                mapSizeString = languagesManager.getString("game_settings_map_size_little");
                break;
            case MAP_SIZE_AVERAGE:
                mapSizeString = languagesManager.getString("game_settings_map_size_average");
                break;
            case MAP_SIZE_BIG:
                mapSizeString = languagesManager.getString("game_settings_map_size_big");
                break;
            case MAP_SIZE_GIANT:
                mapSizeString = languagesManager.getString("game_settings_map_size_giant");
                break;
        }
        return mapSizeString;
    }


    public void switchMapSize() {
        mapSize++;
        // Cycles through little, average, big and giant, then back to little.
        if (mapSize > MAP_SIZE_GIANT) mapSize = MAP_SIZE_LITTLE;
    }


    boolean checkIfSelectedLevelIsAvailable() {
        return menuModelSpringy.campaignDialog.isSelectedLevelAvailable();
    }


    public void setMapSize(int size) {
        mapSize = size;
    }


    public void startNewGame(boolean tutorial, boolean campaign) {
        try {
            // Set first, and cleared again if the campaign level is locked or any step throws.
            gameStarted = true;
            planetarySystemView.cacheTexture();
            if (campaign) {
                if (checkIfSelectedLevelIsAvailable()) {
                    int levelIndex = menuModelSpringy.campaignDialog.getCurrentSelectedLevelNumber();
                    // Difficulty and speed are set before the level is generated.
                    campaignGameSettings();
                    // The planet count grows with progress. For level 50 of 100, c is 0.5 and 9 ×
                    // 0.5 truncates to 4, giving 10 planets; the count reaches 15 when the index
                    // equals the level count.
                    float c = levelIndex / (float) menuModelSpringy.campaignDialog.getCompleteNumberOfLevels();
                    planetarySystemModel.generateCampaignLevel(6 + (int)(9 * c), levelIndex);
                    // Uses the same boss test as campaignGameSettings: multiples of 10 above 5,
                    // such as 10, 20 and 30, get the boss colour set.
                    if (levelIndex % 10 == 0 && levelIndex > 5) {
                        planetarySystemView.setColorsForBossLevel(new Color(0.5f, 0, 0.4f, 1), new Color(0.8f, 0, 0.6f, 1), new Color(0.9f, 0, 0.7f, 1));
                    } else {
                        planetarySystemView.defaultSecondPlayerColors();
                    }
                } else {
                    // A locked level cancels the start and reopens the campaign menu.
                    gameStarted = false;
                    menuModelSpringy.createCampaignMenu();
                }
            } else {
                planetarySystemView.defaultSecondPlayerColors();
                planetarySystemModel.generate(getMapSizeQuantity());
            }
            if (tutorial) {
                // Tutorial tips attach to the model in either mode whenever the tutorial flag is
                // set.
                planetarySystemModel.tutorialTips = new TutorialTips(planetarySystemModel, menuModelSpringy);
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, returns the player to the main menu with gameStarted
            // cleared.
            t.printStackTrace();
            gameStarted = false;
            menuModelSpringy.createMainMenu();
        }
    }


    void campaignGameSettings() {
        int levelIndex = menuModelSpringy.campaignDialog.getCurrentSelectedLevelNumber();
        // Difficulty is very easy below level 5, easy below 50, normal below 150, then hard.
        if (levelIndex < 5) {
            planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_VERY_EASY);
        } else if (levelIndex < 50) {
            planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_EASY);
        } else if (levelIndex < 150) {
            planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_NORMAL);
        } else {
            planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_HARD);
        }

        // Boss levels override the above: level 20 gets normal instead of easy, and from level 100
        // they get hard.
        if (levelIndex % 10 == 0 && levelIndex > 5) { // boss levels
            if (levelIndex < 100) {
                planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_NORMAL);
            } else {
                planetarySystemModel.artificialIntelligence.setDifficulty(ArtificialIntelligence.DIFFICULTY_HARD);
            }
        }

        // Speed is slow below level 4, medium below 40, then fast.
        if (levelIndex < 4) {
            planetarySystemModel.setGameSpeed(PlanetarySystemModel.GAME_SPEED_SLOW);
        } else if (levelIndex < 40) {
            planetarySystemModel.setGameSpeed(PlanetarySystemModel.GAME_SPEED_MEDIUM);
        } else {
            planetarySystemModel.setGameSpeed(PlanetarySystemModel.GAME_SPEED_FAST);
        }
    }


    public PlanetarySystemModel getPlanetarySystemModel() {
        return planetarySystemModel;
    }


    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public void setGamePaused(boolean gamePaused) {
        this.gamePaused = gamePaused;
    }


    public PlanetarySystemViewGdx getPlanetarySystemView() {
        return planetarySystemView;
    }


    public static double angle(double x1, double y1, double x2, double y2) {
        double ans;

        // Vertical segments are handled first to avoid dividing by zero: increasing y gives π/2,
        // decreasing y gives 3π/2, and identical points give 0.
        if (x1 == x2) {
            if (y2 > y1) return Math.PI / 2;
            if (y2 < y1) return 3 * Math.PI / 2;
            return 0;
        }

        // atan alone covers only the right half, so adding π for leftward vectors gives results
        // between -π/2 and 3π/2. For example, (0,0) to (-1,1) gives atan(-1) = -π/4, and adding π
        // gives 3π/4.
        if (x2 >= x1) {
            ans = Math.atan((y2 - y1) / (x2 - x1));
        } else {
            ans = Math.PI + Math.atan((y2 - y1) / (x2 - x1));
        }

        return ans;
    }


    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }


    public void onBackPressed() {
        // Back acts only during an unpaused game, where it opens the in-game menu and pauses;
        // otherwise it does nothing.
        if (gameStarted && !gamePaused) {
            menuModelSpringy.createInGameMenu();
            setGamePaused(true);
        }
    }


    public MenuViewGdxSpringy getMenuViewGdxSpringy() {
        return menuViewGdxSpringy;
    }
}
