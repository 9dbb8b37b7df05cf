/*
 * Brings back the gameplay overlay and unpauses, reversing ReactBehaviorCreateInGameMenu.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorResumeGame implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createGameplayOverlay();
		menuModelSpringy.getYioGdxGame().setGamePaused(false);
	}
}
