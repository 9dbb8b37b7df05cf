/*
 * Builds and swaps the game's menu screens out of a pool of animated buttons. Each create method
 * first sends every visible button away through menuBegin. It then fetches buttons by fixed id
 * from menuButtons, reusing the one with that id or appending a new one. Each button gets a start
 * and end rectangle, is launched, and is given its text, touch reaction and the way it will later
 * leave. menuEnd then hands the model to the game. move advances all buttons each frame, and react
 * offers a touch to buttons from the newest back to the oldest. The model also keeps the
 * percentage setting shown on the percentage button and a campaign level dialog that is created
 * once and then kept in the pool.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ListIterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import yio.strategy.buttons.LevelChooseDialog;
import yio.strategy.buttons.MenuButtonSpringy;
import yio.strategy.buttons.ReactBehaviorChangeDifficulty;
import yio.strategy.buttons.ReactBehaviorChangeGameSpeed;
import yio.strategy.buttons.ReactBehaviorChangeMapSize;
import yio.strategy.buttons.ReactBehaviorChangePercentage;
import yio.strategy.buttons.ReactBehaviorCreateCampaignMenu;
import yio.strategy.buttons.ReactBehaviorCreateChooseGameMode;
import yio.strategy.buttons.ReactBehaviorCreateInGameMenu;
import yio.strategy.buttons.ReactBehaviorCreateInfoMessage;
import yio.strategy.buttons.ReactBehaviorCreateMainMenu;
import yio.strategy.buttons.ReactBehaviorCreateNewGameSettings;
import yio.strategy.buttons.ReactBehaviorCreateStatisticsMenu;
import yio.strategy.buttons.ReactBehaviorExit;
import yio.strategy.buttons.ReactBehaviorNone;
import yio.strategy.buttons.ReactBehaviorResetCampaignData;
import yio.strategy.buttons.ReactBehaviorRestartLevel;
import yio.strategy.buttons.ReactBehaviorResumeGame;
import yio.strategy.buttons.ReactBehaviorStartCampaignGame;
import yio.strategy.buttons.ReactBehaviorStartGame;
import yio.strategy.buttons.ReactBehaviorStartTutorial;
import yio.strategy.buttons.ReactBehaviorSurrender;
import yio.strategy.buttons.ReactBehaviorUpgradeEconomy;
import yio.strategy.buttons.ReactBehaviorUpgradeShield;

public class MenuModelSpringy {
	
	// constants
	private static final int DISPOSE_DEFAULT = 0;
	/**
	 * Disposal codes are stored on each button by setDisposalMethod and read by disposeOfButton to
	 * choose where the button flies when it leaves. DISPOSE_DEFAULT (0), DISPOSE_TO_CENTER and
	 * DISPOSE_MESSAGE_BUTTON are handled the same way.
	 */
	private static final int DISPOSE_TO_CENTER = 1;   // position - go to center
	private static final int DISPOSE_MESSAGE_BUTTON = 2; // position - go to center
	private static final int DISPOSE_VERTICAL_DISPOSAL = 3; // position - depends on y
	private static final int DISPOSE_VERTICAL_DISPOSAL_UP = 4;
	private static final int DISPOSE_VERTICAL_DISPOSAL_DOWN = 5;
	private static final int DISPOSE_HORIZONTAL_DISPOSE = 6;
	/**
	 * Each reaction object is created once for the class, so the same instance is attached to
	 * every button given that reaction, in every menu this model builds.
	 */
	private static final ReactBehaviorCreateMainMenu REACT_BEHAVIOR_CREATE_MAIN_MENU = new ReactBehaviorCreateMainMenu();
	private static final ReactBehaviorNone REACT_BEHAVIOR_NONE = new ReactBehaviorNone();
	private static final ReactBehaviorExit REACT_BEHAVIOR_EXIT = new ReactBehaviorExit();
	private static final ReactBehaviorCreateInfoMessage REACT_BEHAVIOR_CREATE_INFO_MESSAGE = new ReactBehaviorCreateInfoMessage();
	private static final ReactBehaviorStartGame REACT_BEHAVIOR_START_GAME = new ReactBehaviorStartGame();
	private static final ReactBehaviorCreateInGameMenu REACT_BEHAVIOR_CREATE_IN_GAME_MENU = new ReactBehaviorCreateInGameMenu();
	private static final ReactBehaviorResumeGame REACT_BEHAVIOR_RESUME_GAME = new ReactBehaviorResumeGame();
	private static final ReactBehaviorChangePercentage REACT_BEHAVIOR_CHANGE_PERCENTAGE = new ReactBehaviorChangePercentage();
	private static final ReactBehaviorUpgradeEconomy REACT_BEHAVIOR_UPGRADE_ECONOMY = new ReactBehaviorUpgradeEconomy();
	private static final ReactBehaviorUpgradeShield REACT_BEHAVIOR_UPGRADE_SHIELD = new ReactBehaviorUpgradeShield();
	private static final ReactBehaviorCreateNewGameSettings REACT_BEHAVIOR_CREATE_NEW_GAME_SETTINGS = new ReactBehaviorCreateNewGameSettings();
	private static final ReactBehaviorChangeDifficulty REACT_BEHAVIOR_CHANGE_DIFFICULTY = new ReactBehaviorChangeDifficulty();
	private static final ReactBehaviorChangeGameSpeed REACT_BEHAVIOR_CHANGE_GAME_SPEED = new ReactBehaviorChangeGameSpeed();
	private static final ReactBehaviorChangeMapSize REACT_BEHAVIOR_CHANGE_MAP_SIZE = new ReactBehaviorChangeMapSize();
	private static final ReactBehaviorCreateStatisticsMenu REACT_BEHAVIOR_CREATE_STATISTICS_MENU = new ReactBehaviorCreateStatisticsMenu();
	private static final ReactBehaviorStartTutorial REACT_BEHAVIOR_START_TUTORIAL = new ReactBehaviorStartTutorial();
	private static final ReactBehaviorSurrender REACT_BEHAVIOR_SURRENDER = new ReactBehaviorSurrender();
	private static final ReactBehaviorCreateChooseGameMode REACT_BEHAVIOR_CREATE_CHOOSE_GAME_MODE = new ReactBehaviorCreateChooseGameMode();
	private static final ReactBehaviorCreateCampaignMenu REACT_BEHAVIOR_CREATE_CAMPAIGN_MENU = new ReactBehaviorCreateCampaignMenu();
	private static final ReactBehaviorResetCampaignData REACT_BEHAVIOR_RESET_CAMPAIGN_DATA = new ReactBehaviorResetCampaignData();
	private static final ReactBehaviorStartCampaignGame REACT_BEHAVIOR_START_CAMPAIGN_GAME = new ReactBehaviorStartCampaignGame();
	private static final ReactBehaviorRestartLevel REACT_BEHAVIOR_RESTART_LEVEL = new ReactBehaviorRestartLevel();
	/**
	 * Codes for the percentage setting. getCurrentPercentageString and getPercentage map them to
	 * "30%"/0.3, "60%"/0.6 and "100%"/1.
	 */
	private static final int PERCENTAGE_THIRTY = 0;
	private static final int PERCENTAGE_SIXTY = 1;
	private static final int PERCENTAGE_HUNDRED = 2;
	
	// variables
	YioGdxGame yioGdxGame;
	/**
	 * Taken from the game's static languagesManager; every title and text line set below is looked
	 * up in it by key.
	 */
	LanguagesManager languagesManager;
	/**
	 * Pool of every button created here, in creation order. Buttons are not removed when a menu
	 * closes: they are sent off screen and reused when a later menu asks for the same id. The
	 * order matters for react, which tests the newest entries first.
	 */
	final Vector<MenuButtonSpringy> menuButtons;
	/**
	 * Zero-size rectangle at the screen centre, used as the launch point for buttons that grow out
	 * of the middle.
	 */
	private final Rect startPosition;
	private final Rect inGameMenuStartPosition;
	/**
	 * Screen size read once in the constructor, and every end position below is a fraction of it.
	 * disposeOfButton instead reads the current size from Gdx.graphics on each call.
	 */
	private final float width;
	private final float height;
	Random random;
	/**
	 * Holds one of the PERCENTAGE_* codes. It starts at PERCENTAGE_HUNDRED and is switched by
	 * changePercentageType.
	 */
	private int currentPercentageType;
	/**
	 * Created lazily by createCampaignMenu and then kept. It is null until the campaign menu is
	 * first opened, which is why createChooseGameModeMenu and move check it and menuBegin relies
	 * on disposeOfButton ignoring null.
	 */
	LevelChooseDialog campaignDialog;
	
	// and visible buttons
	private MenuButtonSpringy percentageButton;
	/**
	 * Buttons whose titles or visibility are changed later, outside the method that builds them;
	 * these and percentageButton are null until that method has run at least once.
	 */
	private MenuButtonSpringy upgradeButtonEconomy;
	private MenuButtonSpringy upgradeButtonShield;
	private MenuButtonSpringy changeDifficultyButton;
	private MenuButtonSpringy changeGameSpeedButton;
	private MenuButtonSpringy changeMapSizeButton;
	
	/**
	 * Only reads the screen size and sets the percentage to 100%; no buttons exist until a create
	 * method runs.
	 */
	public MenuModelSpringy(YioGdxGame yioGdxGame) {
		this.yioGdxGame = yioGdxGame;
		languagesManager = YioGdxGame.languagesManager;
		menuButtons = new Vector<MenuButtonSpringy>();
		startPosition = new Rect(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0, 0);
		// Zero-size rect near the top-right corner, used as the launch origin of the in-game
		// menu buttons.
		inGameMenuStartPosition = new Rect(Gdx.graphics.getWidth() * 0.99, Gdx.graphics.getHeight() * 0.01, 0, 0);
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
		random = new Random();
		currentPercentageType = PERCENTAGE_HUNDRED;
	}
	
	/**
	 * Switches only between 30% and 100%. If the code is PERCENTAGE_SIXTY, neither branch matches
	 * and it stays as it is. The percentage button's title and texture are not touched here.
	 */
	public void changePercentageType(){
		if(currentPercentageType == PERCENTAGE_THIRTY) {
			currentPercentageType = PERCENTAGE_HUNDRED;
			return;
		}
		if(currentPercentageType == PERCENTAGE_HUNDRED) {
			currentPercentageType = PERCENTAGE_THIRTY;
			return;
		}
	}
	
	/**
	 * Copies the current difficulty, game speed and map size strings onto the three toggle
	 * buttons. createNewGameSettingsMenu must have run once first, because the three fields are
	 * null before that and these calls would throw NullPointerException.
	 */
	public void updateChangeButtonsText(){
		changeDifficultyButton.setTitle(yioGdxGame.getPlanetarySystemModel().getArtificialIntelligence().getDifficultyString());
		changeGameSpeedButton.setTitle(yioGdxGame.getPlanetarySystemModel().getGameSpeedString());
		changeMapSizeButton.setTitle(yioGdxGame.getMapSizeString());
	}
	
	/**
	 * Resets to 100% and updates both the title and the texture of percentageButton, so
	 * createGameplayOverlay must have run first to assign that button.
	 */
	public void defaultPercentageType() {
		currentPercentageType = PERCENTAGE_HUNDRED;
		percentageButton.setTitle(getCurrentPercentageString());
		percentageButton.setTextureRegion(yioGdxGame.hundredPercentageTextureRegion);
	}
	
	public String getCurrentPercentageString(){
		// Returned only when currentPercentageType holds a value outside the three codes.
		String result = "ERROR";
		switch(currentPercentageType){
		case PERCENTAGE_THIRTY:
			result = "30%";
			break;
		case PERCENTAGE_SIXTY:
			result = "60%";
			break;
		case PERCENTAGE_HUNDRED:
			result = "100%";
			break;
		}
		return result;
	}
	
	public double getPercentage() {
		// Starts at 1, so an unknown code behaves like 100%.
		double result = 1;
		switch(currentPercentageType){
		case PERCENTAGE_THIRTY:
			result = 0.3;
			break;
		case PERCENTAGE_SIXTY:
			result = 0.6;
			break;
		case PERCENTAGE_HUNDRED:
			result = 1;
			break;
		}
		return result;
	}
	
	/**
	 * Starts the leaving animation of one button, and null is ignored so campaignDialog can be
	 * passed before it exists. setAlphaMovesUp(false) marks the button as fading out;
	 * getNextAvailableButton sets the flag back when a menu reuses the button. The target depends
	 * on the disposal code stored on the button.
	 */
	void disposeOfButton(MenuButtonSpringy button){
		if(button == null) return;
		double widthD = Gdx.graphics.getWidth();
		double heightD = Gdx.graphics.getHeight();
		button.setAlphaMovesUp(false); // dispose of this button
		switch(button.getDisposalMethod()){
		case DISPOSE_DEFAULT:
		case DISPOSE_TO_CENTER:
		case DISPOSE_MESSAGE_BUTTON:
			// These three codes first switch the motion to no elasticity, then shrink the button
			// to a zero-size rectangle at the screen centre. The other cases keep the button's
			// size and spring settings and only move it off screen.
			button.getFactorModelSpringy().settingsNoElasticity();
			button.launchToSpecificLocation(widthD / 2, heightD / 2, 0, 0);
			break;
		case DISPOSE_VERTICAL_DISPOSAL:{
			Rect position = button.getPosition();
			// Splits on the vertical midpoint. A button whose y is above half the height goes to
			// 1.2 * height; otherwise it goes below zero far enough that its whole height is off
			// screen. Example at height 800: a button at y 100 with height 80 is sent to y -160 -
			// 80 = -240.
			if(position.y > (heightD / 2)){
				button.launchToSpecificLocation(position.x, 1.2 * heightD, position.width, position.height);
			}else{
				button.launchToSpecificLocation(position.x, -0.2 * heightD - position.height, position.width, position.height);
			}
			}break;
		case DISPOSE_VERTICAL_DISPOSAL_UP:{
			Rect position = button.getPosition();
			// The UP code sends the button toward negative y, past -0.2 * height minus its own
			// height, whatever its current y.
			button.launchToSpecificLocation(position.x, -0.2 * heightD - position.height, position.width, position.height);
			}break;
		case DISPOSE_VERTICAL_DISPOSAL_DOWN:{
			Rect position = button.getPosition();
			// The DOWN code sends the button to y = 1.2 * height, whatever its current y.
			button.launchToSpecificLocation(position.x, 1.2 * heightD, position.width, position.height);
			}break;
		case DISPOSE_HORIZONTAL_DISPOSE:{
			Rect position = button.getPosition();
			// Splits on the horizontal midpoint. A button in the left half leaves past the left
			// edge by 0.2 * width plus its own width; any other goes to x = 1.2 * width. Example
			// at width 1000: a button at x 0 with width 90 goes to x -200 - 90 = -290.
			if(position.x < (widthD / 2)){
				button.launchToSpecificLocation(-0.2 * widthD - position.width, position.y, position.width, position.height);
			}else{
				button.launchToSpecificLocation(1.2 * widthD, position.y, position.width, position.height);
			}
			}break;
		}
	}
	
	/**
	 * Shows the help screen: one large text panel filled from the localized "info_array" string,
	 * with back and reset-campaign buttons along the bottom.
	 */
	public void createInfoMessage(){
		MenuButtonSpringy button;
		
		menuBegin(); // it's the beginning of menu creation
		
		button = getNextAvailableButton(1);
		// clearText runs before the lines are added because button 1 may be the pooled instance
		// from an earlier visit to this screen.
		button.getFactorModelSpringy().settingsWeakElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0, 0.13 * height, width, 0.8 * height);
		button.launch();
		button.setIgnoreTouches(true);
		button.clearText();
		
		Vector<String> info_array = new Vector<String>();
	    // The localized text uses '#' to separate lines. StringTokenizer drops empty tokens, so
	    // "a##b" gives two lines, not a blank line between them.
	    StringTokenizer st = new StringTokenizer(languagesManager.getString("info_array"),"#"); 
	    while (st.hasMoreTokens()) info_array.add(st.nextToken());
		for(String line : info_array){
			button.addTextLine(line);
		}
		
		button.setReactBehavior(REACT_BEHAVIOR_NONE);
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		
		
		// BACK BUTTON
		button = getNextAvailableButton(2);
		// Back button in the bottom-left corner, 0.2 of the screen wide. It grows from zero height
		// below the edge and returns to the main menu.
		button.getFactorModelSpringy().settingDefault();
		button.setStartPosition(0.01 * width, -0.1 * height, 0.2 * width, 0);
		button.setEndPosition(0.01 * width, 0.01 * height, 0.2 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("info_back"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_MAIN_MENU);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		
		
		// RESET CAMPAIGN DATA BUTTON
		button = getNextAvailableButton(17);
		// Reset button in the bottom-right corner. Like the back button, it leaves toward negative
		// y.
		button.getFactorModelSpringy().settingDefault();
		button.setStartPosition(0.69 * width, -0.1 * height, 0.3 * width, 0);
		button.setEndPosition(0.69 * width, 0.01 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("reset_campaign_data"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setReactBehavior(REACT_BEHAVIOR_RESET_CAMPAIGN_DATA);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		
		
		menuEnd(); // it is the end of menu creation
	}
	
	/**
	 * Builds the main menu: a central square button leading to the mode chooser, info and exit
	 * buttons in the bottom corners, and a label near the top.
	 */
	public void createMainMenu(){
		float centralPos = 0.5f;
		MenuButtonSpringy button;
		
		menuBegin(); // it's the beginning of menu creation
		
		// START GAME MAGIC BUTTON
		button = getNextAvailableButton(3);
		// The square's side is 0.14 * width and its y offset also uses width, so it stays a
		// centred square at any aspect ratio. Example at 1000 x 600: x = 500 - 70 = 430, y = 300 -
		// 70 = 230, size 140 x 140.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setAlphaFixed(false);
		button.setStartPosition(startPosition);
		button.setEndPosition(centralPos * width - 0.07f * width, centralPos * height - 0.07f * width, 0.14f * width, 0.14f * width);
		button.launch();
		button.setTitle("");
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_CHOOSE_GAME_MODE);
		
		
		// INFO
		button = getNextAvailableButton(4);
		// Starts 0.11 * height below the edge at full size, so it slides in rather than grows.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.01f * width, -0.11f * height, 0.15f * width, 0.1f * height);
		button.setEndPosition(0.01f * width, 0.01f * height, 0.15f * width, 0.1f * height);
		button.launch();
		button.setTitle(languagesManager.getString("main_menu_info"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_INFO_MESSAGE);
		
		
		// EXIT
		button = getNextAvailableButton(5);
		// Mirrors the info button at x 0.84 * width, so its right edge ends at 0.99 * width.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.84f * width, -0.11f * height, 0.15f * width, 0.1f * height);
		button.setEndPosition(0.84f * width, 0.01f * height, 0.15f * width, 0.1f * height);
		button.launch();
		button.setTitle(languagesManager.getString("main_menu_exit"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_EXIT);
		
		
		// SOMETHING BUTTON
		button = getNextAvailableButton(6);
		// Text-only label that slides down from above the screen to 0.95 * height and widens from
		// 0.15 to 0.2 of the screen during launch. It ignores touches and gets no reaction here.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.01f * width, 1.1f * height, 0.15f * width, 0.05f * height);
		button.setEndPosition(0.01f * width, 0.95f * height, 0.2f * width, 0.05f * height);
		button.launch();
		button.setTitle(languagesManager.getString("main_menu_something"));
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setIgnoreTouches(true);
		button.setTextColor(Color.WHITE);
				
		
		menuEnd(); // it is the end of menu creation
	}
	
	/**
	 * Builds the in-play overlay: a small menu button in the corner and the percentage toggle on
	 * the left edge. percentageButton is assigned here, which defaultPercentageType depends on.
	 */
	public void createGameplayOverlay(){
		MenuButtonSpringy button;
		
		menuBegin();
		
		
		// IN GAME MENU BUTTON
		button = getNextAvailableButton(7);
		// Ends as a square of side 0.05 * width at x 0.95 * width, y 0, flush with the right edge.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.9f * width, -0.2 * height, 0.15f * width, 0.1f * height);
		button.setEndPosition(0.95f * width, 0, 0.05f * width, 0.05f * width);
		button.launch();
		button.setTitle("");
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_IN_GAME_MENU);
		
		
		// PERCENTAGE
		percentageButton = getNextAvailableButton(8);
		// The title comes from the current percentage code, so a value chosen before the overlay
		// is rebuilt is shown again. The press cooldown of 100 matches the settings toggles; the
		// upgrade buttons use 1000.
		percentageButton.getFactorModelSpringy().settingDefault();
		percentageButton.setStartPosition(0, 1.2 * height, 0.05 * width, 0.15 * height);
		percentageButton.setEndPosition(0, 0.85 * height, 0.05 * width, 0.15 * height);
		percentageButton.launch();
		percentageButton.setTitle(getCurrentPercentageString());
		percentageButton.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		percentageButton.setReactBehavior(REACT_BEHAVIOR_CHANGE_PERCENTAGE);
		percentageButton.setOutPressCooldown(100);
		
		menuEnd();
	}
	
	/**
	 * Builds the pause menu as a column of four buttons at x 0.7 * width, each 0.1 * height tall,
	 * stacked at y 0, 0.1, 0.2 and 0.3 of the height. All four fly out from
	 * inGameMenuStartPosition with the fast no-elasticity preset, so the column opens out from
	 * that corner.
	 */
	public void createInGameMenu(){
		double startX = 0.7; 
		MenuButtonSpringy button;
		
		menuBegin(); // it's the beginning of menu creation
		
		
		// RESUME BUTTON
		button = getNextAvailableButton(9);
		// Resume sits in the lowest slot, y 0.
		button.getFactorModelSpringy().settingsNoElasticityFast();
		button.setStartPosition(inGameMenuStartPosition);
		button.setEndPosition(startX * width, 0, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_resume"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_RESUME_GAME);
		button.setRounded(false);
		
		
		// RESTART LEVEL
		button = getNextAvailableButton(10);
		// Restart sits in the second slot, at 0.1 * height.
		button.getFactorModelSpringy().settingsNoElasticityFast();
		button.setStartPosition(inGameMenuStartPosition);
		button.setEndPosition(startX * width, 0.1 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_restart"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_RESTART_LEVEL);
		button.setRounded(false);
		
		
		// SURRENDER
		button = getNextAvailableButton(11);
		// Surrender sits in the third slot, at 0.2 * height.
		button.getFactorModelSpringy().settingsNoElasticityFast();
		button.setStartPosition(inGameMenuStartPosition);
		button.setEndPosition(startX * width, 0.2 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_surrender"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_SURRENDER);
		button.setRounded(false);
		
		
		// go to main menu button
		button = getNextAvailableButton(12);
		// The top slot, at 0.3 * height, leaves the game for the main menu.
		button.getFactorModelSpringy().settingsNoElasticityFast();
		button.setStartPosition(inGameMenuStartPosition);
		button.setEndPosition(startX * width, 0.3 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_main_menu"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_MAIN_MENU);
		button.setRounded(false);
		
		
		menuEnd(); // it is the end of menu creation
	}
	
	/**
	 * Shows campaign, tutorial and skirmish choices stacked at y 0.35, 0.45 and 0.55 of the
	 * height, plus a back button.
	 */
	public void createChooseGameModeMenu(){
		MenuButtonSpringy button;
		
		menuBegin();
		
		// Runs after menuBegin has started the dialog's exit and sets its vertical speed to 0.04
		// of the screen height, for example 32 at height 800. It is skipped while the dialog has
		// not been created.
		if(campaignDialog != null){
			campaignDialog.setVerticalSpeed(0.04f * Gdx.graphics.getHeight());
		}
		
		// CAMPAIGN
		button = getNextAvailableButton(30);
		// The three choices grow from the centre and leave toward y = 1.2 * height through
		// DISPOSE_VERTICAL_DISPOSAL_DOWN.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.3 * width, 0.35 * height, 0.4 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("menu_campaign"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_CAMPAIGN_MENU);
		
		
		// TUTORIAL
		button = getNextAvailableButton(31);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.3 * width, 0.45 * height, 0.4 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_tutorial"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_START_TUTORIAL);
		
		
		//REAL GAME
		button = getNextAvailableButton(32);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.3 * width, 0.55 * height, 0.4 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("menu_skirmish"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_NEW_GAME_SETTINGS);
		
		
		// BACK BUTTON
		button = getNextAvailableButton(33);
		// The back button returns to the main menu. Unlike the three choices, it slides in from
		// below instead of growing from the centre.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.01 * width, -0.15 * height, 0.3 * width, 0.1 * height);
		button.setEndPosition(0.01 * width, 0.01 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_main_menu"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_MAIN_MENU);
		
		
		menuEnd();
	}
	
	/**
	 * Builds the campaign screen: back and start buttons at the bottom and the level chooser
	 * dialog above them.
	 */
	public void createCampaignMenu(){
		MenuButtonSpringy button;
		
		menuBegin();
		
		// back button
		button = getNextAvailableButton(34);
		// Back leads to the mode chooser.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.1 * width, -0.15 * height, 0.3 * width, 0.1 * height);
		button.setEndPosition(0.1 * width, 0.04 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_main_menu"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_CHOOSE_GAME_MODE);
				
		
		// begin battle button
		button = getNextAvailableButton(35);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.6 * width, -0.15 * height, 0.3 * width, 0.1 * height);
		button.setEndPosition(0.6 * width, 0.04 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_start"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_START_CAMPAIGN_GAME);
		
		
		// The dialog is made once and added to menuButtons, so move and react handle it like any
		// pooled button. Its texture region is a 1x1 RGB888 texture. Because it is appended after
		// buttons 34 and 35 on the first visit, react tests it before them. Later visits skip this
		// block and reuse the same dialog.
		if(campaignDialog == null){
			campaignDialog = new LevelChooseDialog(this);
			campaignDialog.setTextureRegion(new TextureRegion());
			campaignDialog.getTextureRegion().setTexture(new Texture(1, 1, Pixmap.Format.RGB888));
			menuButtons.add(campaignDialog);
		}
		
		// The dialog spans 0.8 of the width and grows in height from 0.1 to 0.85 of the screen as
		// it launches. spawnSettings is called after launch on every visit.
		campaignDialog.getFactorModelSpringy().settingsNoElasticity();
		campaignDialog.setStartPosition(0.1 * width, -0.15 * height, 0.8 * width, 0.1 * height);
		campaignDialog.setEndPosition(0.1 * width, 0.15 * height, 0.8 * width, 0.85 * height);
		campaignDialog.launch();
		campaignDialog.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		campaignDialog.spawnSettings();
		
		menuEnd();
	}
	
	/**
	 * Builds the skirmish setup screen: start and tutorial at the top, back at the bottom, a text
	 * panel naming the three settings, and three toggle buttons beside the panel's rows.
	 */
	public void createNewGameSettingsMenu(){
		MenuButtonSpringy button;
		
		menuBegin(); // it's the beginning of menu creation
		
		
		// play button
		button = getNextAvailableButton(13);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.69 * width, 0.89 * height, 0.2 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_start"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_START_GAME);
		
		
		// TUTORIAL
		button = getNextAvailableButton(14);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.11 * width, 0.89 * height, 0.2 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_tutorial"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_START_TUTORIAL);
		
		
		// back button
		button = getNextAvailableButton(15);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.01 * width, 0.01 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_main_menu"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_CHOOSE_GAME_MODE);
		
		
		// INFO
		button = getNextAvailableButton(16);
		// Touch-ignoring panel with hidden bounds. It holds the title, a blank line, the three
		// setting names and two more blank lines.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.11 * width, 0.12 * height, 0.78 * width, 0.76 * height);
		button.launch();
		button.setTitle(languagesManager.getString("game_settings_choose_how_to_play"));
		button.addTextLine("");
		button.addTextLine(languagesManager.getString("game_settings_ai_difficulty"));
		button.addTextLine(languagesManager.getString("game_settings_game_speed"));
		button.addTextLine(languagesManager.getString("game_settings_map_size"));
		button.addTextLine("");
		button.addTextLine("");
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.setIgnoreTouches(true);
		button.setBoundsVisible(false);
		
		
		// DIFFICULTY BUTTON
		changeDifficultyButton = getNextAvailableButton(21);
		// The toggles sit at x 0.6 * width and y 0.35, 0.46 and 0.57 of the height. Each is 0.1
		// high, leaving 0.01 of the height between them. Their texture regions are disposed, and
		// their titles are filled in by updateChangeButtonsText below.
		changeDifficultyButton.getFactorModelSpringy().settingsNoElasticity();
		changeDifficultyButton.setStartPosition(startPosition);
		changeDifficultyButton.setEndPosition(0.6 * width, 0.35 * height, 0.25 * width, 0.1 * height);
		changeDifficultyButton.launch();
		changeDifficultyButton.setDisposalMethod(DISPOSE_TO_CENTER);
		changeDifficultyButton.setReactBehavior(REACT_BEHAVIOR_CHANGE_DIFFICULTY);
		changeDifficultyButton.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		changeDifficultyButton.setOutPressCooldown(100);
		changeDifficultyButton.setRounded(false);
		changeDifficultyButton.disposeOfTextureRegion();
		
		
		// GAME SPEED BUTTON
		changeGameSpeedButton = getNextAvailableButton(22);
		changeGameSpeedButton.getFactorModelSpringy().settingsNoElasticity();
		changeGameSpeedButton.setStartPosition(startPosition);
		changeGameSpeedButton.setEndPosition(0.6 * width, 0.46 * height, 0.25 * width, 0.1 * height);
		changeGameSpeedButton.launch();
		changeGameSpeedButton.setDisposalMethod(DISPOSE_TO_CENTER);
		changeGameSpeedButton.setReactBehavior(REACT_BEHAVIOR_CHANGE_GAME_SPEED);
		changeGameSpeedButton.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		changeGameSpeedButton.setOutPressCooldown(100);
		changeGameSpeedButton.setRounded(false);
		changeGameSpeedButton.disposeOfTextureRegion();
		
		
		// MAP SIZE BUTTON
		changeMapSizeButton = getNextAvailableButton(23);
		changeMapSizeButton.getFactorModelSpringy().settingsNoElasticity();
		changeMapSizeButton.setStartPosition(startPosition);
		changeMapSizeButton.setEndPosition(0.6 * width, 0.57 * height, 0.25 * width, 0.1 * height);
		changeMapSizeButton.launch();
		changeMapSizeButton.setDisposalMethod(DISPOSE_TO_CENTER);
		changeMapSizeButton.setReactBehavior(REACT_BEHAVIOR_CHANGE_MAP_SIZE);
		changeMapSizeButton.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		changeMapSizeButton.setOutPressCooldown(100);
		changeMapSizeButton.setRounded(false);
		changeMapSizeButton.disposeOfTextureRegion();
		
		
		// Must come after the three assignments above, since updateChangeButtonsText writes to all
		// three fields.
		updateChangeButtonsText();
		
		
		menuEnd(); // it is the end of menu creation
	}
	
	/**
	 * Shows a finished game's statistics: a column of row names, with a player column and a
	 * computer column beside it. gameStatistics must be non-null, since its fields are read
	 * directly.
	 */
	public void createStatisticsMenu(GameStatistics gameStatistics){
		MenuButtonSpringy button;
		
		menuBegin();
		
		// new game button
		button = getNextAvailableButton(25);
		// New game goes back to the skirmish settings screen.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.79 * width, 0.89 * height, 0.2 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_new_game"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_DOWN);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_NEW_GAME_SETTINGS);
		
		
		// back button
		button = getNextAvailableButton(26);
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.01 * width, 0.01 * height, 0.3 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("in_game_menu_main_menu"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_CREATE_MAIN_MENU);
		
		
		// label to display statistics
		button = getNextAvailableButton(27);
		// Row-name column. Its five names line up with the player column's five values and the
		// computer column's four values plus blanks.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.11 * width, 0.12 * height, 0.78 * width, 0.76 * height);
		button.launch();
		button.setTitle(languagesManager.getString("statistics"));
		button.addTextLine(languagesManager.getString("statistics_bases_captured"));
		button.addTextLine(languagesManager.getString("statistics_fights_won"));
		button.addTextLine(languagesManager.getString("statistics_starships_launched"));
		button.addTextLine(languagesManager.getString("statistics_upgrades_made"));
		button.addTextLine(languagesManager.getString("statistics_game_duration"));
		button.addTextLine("");
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.setIgnoreTouches(true);
		button.setBoundsVisible(false);
		
		
		
		// player column
		button = getNextAvailableButton(28);
		// Player column, in green text at x 0.5 * width; its fifth row is the game duration.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.5 * width, 0.12 * height, 0.2 * width, 0.76 * height);
		button.launch();
		button.setTitle(languagesManager.getString("statistics_player"));
		button.addTextLine("" + gameStatistics.playerCapturedBases);
		button.addTextLine("" + gameStatistics.playerWonFights);
		button.addTextLine("" + gameStatistics.playerLaunchedStarships);
		button.addTextLine("" + gameStatistics.playerUpgradesMade);
		// The duration in milliseconds is wrapped in a Date and printed as minutes:seconds.
		// Example: started 10000 and finished 135000 gives 125000 ms, shown as "02:05". Hours are
		// not in the pattern, so 3725000 ms also shows "02:05".
		Date date = new Date(gameStatistics.gameFinished - gameStatistics.gameStarted);
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		// the date holds a duration, so it must not be shifted by the local time zone
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateFormatted = formatter.format(date);
		button.addTextLine(dateFormatted);
		button.addTextLine("");
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.setIgnoreTouches(true);
		button.setBoundsVisible(false);
		button.disposeOfTextureRegion();
		button.setTextColor(PlanetarySystemViewGdx.DARKER_GREEN);
		
		
		// computer column
		button = getNextAvailableButton(29);
		// Computer column, in red text at x 0.7 * width. Its two blank rows give it the same
		// length as the player column, which has a duration and a blank.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.7 * width, 0.12 * height, 0.15 * width, 0.76 * height);
		button.launch();
		button.setTitle(languagesManager.getString("statistics_computer"));
		button.addTextLine("" + gameStatistics.computerCapturedBases);
		button.addTextLine("" + gameStatistics.computerWonFights);
		button.addTextLine("" + gameStatistics.computerLaunchedStarships);
		button.addTextLine("" + gameStatistics.computerUpgradesMade);
		button.addTextLine("");
		button.addTextLine("");
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.setIgnoreTouches(true);
		button.setBoundsVisible(false);
		button.disposeOfTextureRegion();
		button.setTextColor(PlanetarySystemViewGdx.DARKER_RED);
		
		
		menuEnd();
	}
	
	/**
	 * Pauses the game, then shows a text panel with the given lines and an OK button whose
	 * reaction resumes the game. text must be non-null; an empty vector leaves the panel with no
	 * lines.
	 */
	public void createTutorialTip(Vector<String> text){
		yioGdxGame.setGamePaused(true);
		MenuButtonSpringy button;
		
		menuBegin();
		
		button = getNextAvailableButton(45);
		// The panel slides up from below the screen to y 0.2 * height. clearText comes first
		// because button 45 is reused for every tip.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.1 * width, -0.31 * height, 0.8 * width, 0.3 * height);
		button.setEndPosition(0.1 * width, 0.2 * height, 0.8 * width, 0.3 * height);
		button.launch();
		button.setIgnoreTouches(true);
		button.clearText();
		for(String line : text){
			button.addTextLine(line);
		}
		button.setIgnoreTouches(true);
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.disposeOfTextureRegion();
		
		
		button = getNextAvailableButton(46);
		button.getFactorModelSpringy().settingsNoElasticity();
		// The OK button drops from just above the top to y 0.51 * height, 0.01 above the panel's
		// top edge at 0.5 * height.
		button.setStartPosition(0.5 * width, 1.01 * height, 0.4 * width, 0.1 * height);
		button.setEndPosition(0.5 * width, 0.51 * height, 0.4 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("tutorial_ok"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setReactBehavior(REACT_BEHAVIOR_RESUME_GAME);
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		
		
		menuEnd();
	}
	
	/**
	 * Returns the pooled button with this id, or creates one, in both cases setting its alpha to
	 * move up. That undoes the flag disposeOfButton set, so a button sent away by menuBegin comes
	 * back when the new menu asks for its id. A reused button comes back with only that flag
	 * changed, so any setting the caller does not set again stays from its last use. The search is
	 * linear.
	 */
	MenuButtonSpringy getNextAvailableButton(int id) {
		for(MenuButtonSpringy temp : menuButtons){
			if(temp.getId() == id){
				temp.setAlphaMovesUp(true);
				return temp;
			}
		}
		
		MenuButtonSpringy button = new MenuButtonSpringy(this);
		button.setAlphaMovesUp(true);
		button.setId(id);
		// Walking the iterator to its end and adding there appends the new button after all
		// others, the same as menuButtons.add. That puts it first in react's order.
		ListIterator<MenuButtonSpringy> iterator = menuButtons.listIterator();
		while(iterator.hasNext()){
			iterator.next();
		}
		iterator.add(button);
		return button;
	}
	
	/**
	 * Starts the exit of every visible button, then of campaignDialog whatever its visibility.
	 * Buttons the next menu needs are revived by getNextAvailableButton.
	 */
	void menuBegin(){
		// it's the beginning of menu creation
		for(MenuButtonSpringy button : menuButtons){
			if( button.isVisible() ){
				disposeOfButton(button);
			}
		}
		disposeOfButton(campaignDialog);
	}
	
	/**
	 * Called once at the end of each create method, after every button has its final position and
	 * text. It passes this model to the game's cropAllNewButtonsInMenuModel.
	 */
	void menuEnd(){
		// it is the end of menu creation
		yioGdxGame.cropAllNewButtonsInMenuModel(this);
	}
	
	/**
	 * Per-frame step. It advances every pooled button, the dialog included once it is pooled, and
	 * then calls the dialog's no-argument react whenever it exists.
	 */
	public void move(){
		for(MenuButtonSpringy menuButton : menuButtons){
			menuButton.move();
		}
		if(campaignDialog != null) campaignDialog.react();
	}
	
	/**
	 * Returns true as soon as one button handles the touch, and false if none does. Going from the
	 * end gives the most recently appended buttons the first chance, so where a newer button
	 * overlaps an older one, the newer one gets the touch.
	 */
	public boolean react(float x, float y){
		for(int i = menuButtons.size() - 1; i >= 0; i -= 1){
			if(menuButtons.get(i).react(x, y)) return true;
		}
		return false;
	}
	
	/**
	 * Builds the end-of-game screen: a result panel, an OK button, a middle button that depends on
	 * the game type, and an exit button.
	 */
	public void createEndGameMenu(boolean playerWon, boolean isThisCampaignGame){
		MenuButtonSpringy button;
		menuBegin();
		
		button = getNextAvailableButton(47);
		// The panel's title is chosen from playerWon below. The panel ignores touches and its
		// texture region is disposed.
		button.getFactorModelSpringy().settingDefault();
		button.setStartPosition(0.1 * width, -0.31 * height, 0.8 * width, 0.3 * height);
		button.setEndPosition(0.1 * width, 0.2 * height, 0.8 * width, 0.3 * height);
		button.launch();
		button.setIgnoreTouches(true);
		if(playerWon)
			button.setTitle(languagesManager.getString("end_game_player_won"));
		else
			button.setTitle(languagesManager.getString("end_game_computer_won"));
		button.setIgnoreTouches(true);
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		button.disposeOfTextureRegion();
		
		
		// OK returns to the skirmish settings after a skirmish and to the campaign menu after a
		// campaign game.
		button = getNextAvailableButton(48);
		button.getFactorModelSpringy().settingDefault();
		button.setStartPosition(startPosition);
		button.setEndPosition(0.1 * width, 0.5 * height, 0.4 * width, 0.1 * height);
		button.launch();
		button.setTitle(languagesManager.getString("end_game_ok"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		if(!isThisCampaignGame)
			button.setReactBehavior(REACT_BEHAVIOR_CREATE_NEW_GAME_SETTINGS);
		else
			button.setReactBehavior(REACT_BEHAVIOR_CREATE_CAMPAIGN_MENU);
		button.setDisposalMethod(DISPOSE_TO_CENTER);
		
		
		// Buttons 49 and 53 share the spot at 0.5 * width, and only one is fetched per call. A
		// skirmish gets a statistics button; a campaign game gets a button titled from "next" with
		// the start-campaign-game reaction.
		if(!isThisCampaignGame){
			button = getNextAvailableButton(49);
			button.getFactorModelSpringy().settingDefault();
			button.setStartPosition(startPosition);
			button.setEndPosition(0.5 * width, 0.5 * height, 0.4 * width, 0.1 * height);
			button.launch();
			button.setTitle(languagesManager.getString("statistics"));
			button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
			button.setReactBehavior(REACT_BEHAVIOR_CREATE_STATISTICS_MENU);
			button.setDisposalMethod(DISPOSE_TO_CENTER);
		}else{
			button = getNextAvailableButton(53);
			button.getFactorModelSpringy().settingDefault();
			button.setStartPosition(startPosition);
			button.setEndPosition(0.5 * width, 0.5 * height, 0.4 * width, 0.1 * height);
			button.launch();
			button.setTitle(languagesManager.getString("next"));
			button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
			button.setReactBehavior(REACT_BEHAVIOR_START_CAMPAIGN_GAME);
			button.setDisposalMethod(DISPOSE_TO_CENTER);
		}
		
		
		button = getNextAvailableButton(50);
		// Same rectangle and reaction as the main menu's exit button 5, but with its own id 50.
		button.getFactorModelSpringy().settingsNoElasticity();
		button.setStartPosition(0.84f * width, -0.11f * height, 0.15f * width, 0.1f * height);
		button.setEndPosition(0.84f * width, 0.01f * height, 0.15f * width, 0.1f * height);
		button.launch();
		button.setTitle(languagesManager.getString("main_menu_exit"));
		button.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
		button.setDisposalMethod(DISPOSE_VERTICAL_DISPOSAL_UP);
		button.setReactBehavior(REACT_BEHAVIOR_EXIT);
		
		
		menuEnd();
	}

	/**
	 * Sends both upgrade buttons away. It returns early unless revealUpgradeButtons has assigned
	 * both fields, which needs economy and shield each to have been true in some call. For a
	 * button pressed at this moment, the spring model is then reset with gravity 0 and start
	 * conditions (0, 0.02), after its exit launch has started.
	 */
	public void hideUpgradeButtons() {
		if(upgradeButtonEconomy == null || upgradeButtonShield == null) return;
		
		if(upgradeButtonEconomy.isVisible())
			disposeOfButton(upgradeButtonEconomy);
		if(upgradeButtonShield.isVisible())
			disposeOfButton(upgradeButtonShield);
		if(upgradeButtonEconomy.isPressed()){
			upgradeButtonEconomy.getFactorModelSpringy().setGravity(0);
			upgradeButtonEconomy.getFactorModelSpringy().setStartConditions(0, 0.02d);
		}
		if(upgradeButtonShield.isPressed()){
			upgradeButtonShield.getFactorModelSpringy().setGravity(0);
			upgradeButtonShield.getFactorModelSpringy().setStartConditions(0, 0.02d);
		}
	}

	/**
	 * Shows either or both upgrade buttons on the left edge without calling menuBegin, so the
	 * current menu stays in place; menuEnd is still called. Both are squares with sides of 0.15 *
	 * height that slide in from x = -0.1 * width.
	 */
	public void revealUpgradeButtons(boolean economy, boolean shield) {
		if( economy ){
			// economy upgrade button
			upgradeButtonEconomy = getNextAvailableButton(51);
			// Horizontal disposal sends it left, because its x of 0 is left of centre. Example at
			// 1000 x 600: target x = -200 - 90 = -290.
			upgradeButtonEconomy.getFactorModelSpringy().settingsNoElasticityFast();
			upgradeButtonEconomy.setStartPosition(-0.1 * width, 0.35 * height, 0.15 * height, 0.15 * height);
			upgradeButtonEconomy.setEndPosition(0, 0.35 * height, 0.15 * height, 0.15 * height);
			upgradeButtonEconomy.launch();
			upgradeButtonEconomy.setTitle("");
			upgradeButtonEconomy.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
			upgradeButtonEconomy.setDisposalMethod(DISPOSE_HORIZONTAL_DISPOSE);
			upgradeButtonEconomy.setReactBehavior(REACT_BEHAVIOR_UPGRADE_ECONOMY);
			upgradeButtonEconomy.setOutPressCooldown(1000);
		}
		
		if( shield ){
			// shield upgrade button
			upgradeButtonShield = getNextAvailableButton(52);
			// Sits at 0.5 * height. The 0.15 gap from the economy button's y equals the side, so
			// the two squares touch.
			upgradeButtonShield.getFactorModelSpringy().settingsNoElasticityFast();
			upgradeButtonShield.setStartPosition(-0.1 * width, 0.5 * height, 0.15 * height, 0.15 * height);
			upgradeButtonShield.setEndPosition( 0, 0.5 * height, 0.15 * height, 0.15 * height);
			upgradeButtonShield.launch();
			upgradeButtonShield.setTitle("");
			upgradeButtonShield.setTextAlign(MenuButtonSpringy.TEXT_ALIGN_CENTER);
			upgradeButtonShield.setDisposalMethod(DISPOSE_HORIZONTAL_DISPOSE);
			upgradeButtonShield.setReactBehavior(REACT_BEHAVIOR_UPGRADE_SHIELD);
			upgradeButtonShield.setOutPressCooldown(1000);
		}
		
		menuEnd();
	}
	
	/**
	 * Linear search by id; returns null when no button with that id has been created.
	 */
	public MenuButtonSpringy getButtonById(int id){
		for(MenuButtonSpringy buttonSpringy : menuButtons){
			if(buttonSpringy.getId() == id) return buttonSpringy;
		}
		return null;
	}
	
	/**
	 * Disposes the texture region of the first button with this id, then asks the view to crop all
	 * buttons of this model. The crop runs even when no button matched.
	 */
	public void disposeButtonTextureByIdAndCrop(int id){
		for(MenuButtonSpringy buttonSpringy : menuButtons){
			if(buttonSpringy.getId() == id){
				buttonSpringy.disposeOfTextureRegion();
				break;
			}
		}
		yioGdxGame.menuViewGdxSpringy.cropAllButtons(this);
	}

	/**
	 * Null until createCampaignMenu has run once.
	 */
	public LevelChooseDialog getCampaignDialog() {
		return campaignDialog;
	}

	/**
	 * Returns the centre rectangle itself, so changing it moves the launch point of every later
	 * menu that passes startPosition.
	 */
	public Rect getStartPosition() {
		return startPosition;
	}

	public YioGdxGame getYioGdxGame() {
		return yioGdxGame;
	}
}
