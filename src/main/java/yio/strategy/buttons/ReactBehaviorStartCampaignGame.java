/*
 * Shows the gameplay overlay, unpauses, calls startNewGame with only the second flag set,
 * maximizes the view, and restores the default percentage.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorStartCampaignGame implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createGameplayOverlay();
		menuModelSpringy.getYioGdxGame().setGamePaused(false);
		menuModelSpringy.getYioGdxGame().startNewGame(false, true);
		menuModelSpringy.getYioGdxGame().getPlanetarySystemView().maximize();
		menuModelSpringy.defaultPercentageType();
	}
}
