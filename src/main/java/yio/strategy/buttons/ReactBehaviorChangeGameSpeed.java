/*
 * Switches the planetary model's game speed, refreshes the change-button labels, then disposes the
 * texture of button id 22.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorChangeGameSpeed implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().switchGameSpeed();
		menuModelSpringy.updateChangeButtonsText();
		menuModelSpringy.disposeButtonTextureByIdAndCrop(22);
	}
}
