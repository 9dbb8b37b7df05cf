/*
 * Starts the tutorial with fixed settings: it shows the overlay, unpauses, forces average map
 * size, slow speed and very easy AI, then starts a game with the first flag set, maximizes the
 * view, and restores the default percentage.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;
import yio.strategy.PlanetarySystemModel;
import yio.strategy.YioGdxGame;
import yio.strategy.ai.ArtificialIntelligence;

public class ReactBehaviorStartTutorial implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createGameplayOverlay();
		menuModelSpringy.getYioGdxGame().setGamePaused(false);
		menuModelSpringy.getYioGdxGame().setMapSize(YioGdxGame.MAP_SIZE_AVERAGE);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().setGameSpeed(PlanetarySystemModel.GAME_SPEED_SLOW);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().getArtificialIntelligence().setDifficulty(ArtificialIntelligence.DIFFICULTY_VERY_EASY);
		// Map size, speed and difficulty are all set before startNewGame is called, so the new
		// game starts with them in place.
		menuModelSpringy.getYioGdxGame().startNewGame(true, false);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemView().maximize();
		menuModelSpringy.defaultPercentageType();
	}
}
