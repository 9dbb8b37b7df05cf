package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorStartTutorial implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createGameplayOverlay();
		menuModelSpringy.getYioGdxGame().setGamePaused(false);
		// Overrides the player's map size, game speed and AI difficulty with fixed values before
		// startNewGame runs.
		menuModelSpringy.getYioGdxGame().setMapSize(1);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().setGameSpeed(1);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().getArtificialIntelligence().setDifficulty(0);
		menuModelSpringy.getYioGdxGame().startNewGame(true, false);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemView().maximize();
		menuModelSpringy.defaultPercentageType();
	}
}
