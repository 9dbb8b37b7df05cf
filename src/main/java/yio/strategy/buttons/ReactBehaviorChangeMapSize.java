/*
 * Switches the game's map size, refreshes the change-button labels, then disposes the texture of
 * button id 23.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorChangeMapSize implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.getYioGdxGame().switchMapSize();
		menuModelSpringy.updateChangeButtonsText();
		menuModelSpringy.disposeButtonTextureByIdAndCrop(23);
	}
}
