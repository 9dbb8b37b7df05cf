/*
 * Treats surrender as an immediate computer victory by calling the model's computerWon.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorSurrender implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().computerWon();
	}
}
