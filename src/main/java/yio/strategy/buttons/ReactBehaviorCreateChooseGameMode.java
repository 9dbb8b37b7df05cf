/*
 * Opens the game mode chooser, minimizes the planetary view if it is zoomed in, and clears
 * gameStarted.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateChooseGameMode implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createChooseGameModeMenu();
		// A zoom factor above 0.99 counts as fully zoomed in.
		if(menuModelSpringy.getYioGdxGame().getPlanetarySystemView().getFactorModelZoom().getFactor() > 0.99){
			menuModelSpringy.getYioGdxGame().getPlanetarySystemView().minimize();
		}
		menuModelSpringy.getYioGdxGame().gameStarted = false;
	}
}
