/*
 * Shows the in-game menu and pauses the game; ReactBehaviorResumeGame reverses both steps.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateInGameMenu implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createInGameMenu();
		menuModelSpringy.getYioGdxGame().setGamePaused(true);
	}
}
