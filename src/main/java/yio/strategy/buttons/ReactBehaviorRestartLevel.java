/*
 * Asks the planetary model to restart the level and leaves the menus and pause state unchanged.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorRestartLevel implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().restartLevel();
	}
}
