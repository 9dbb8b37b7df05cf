/*
 * Ignores the press, for buttons that have no action.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorNone implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		// do nothing
	}
}
