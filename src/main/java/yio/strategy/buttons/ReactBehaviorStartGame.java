/*
 * Same steps as the campaign start, except that startNewGame gets both flags false, for an
 * ordinary game.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorStartGame implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createGameplayOverlay();
		menuModelSpringy.getYioGdxGame().setGamePaused(false);
		menuModelSpringy.getYioGdxGame().startNewGame(false, false);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemView().maximize();
		menuModelSpringy.defaultPercentageType();
	}
}
