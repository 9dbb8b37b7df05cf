/*
 * Asks the menu model to show the info message and changes nothing else.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateInfoMessage implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createInfoMessage();
	}
}
