/*
 * Opens the new-game settings menu, minimizes the planetary view when its zoom factor exceeds
 * 0.99, and clears gameStarted.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateNewGameSettings implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createNewGameSettingsMenu();
		if(menuModelSpringy.getYioGdxGame().getPlanetarySystemView().getFactorModelZoom().getFactor() > 0.99){
			menuModelSpringy.getYioGdxGame().getPlanetarySystemView().minimize();
		}
		menuModelSpringy.getYioGdxGame().gameStarted = false;
	}
}
