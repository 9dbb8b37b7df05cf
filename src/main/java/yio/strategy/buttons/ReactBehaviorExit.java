/*
 * Terminates the JVM with exit status 0 when pressed.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorExit implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		System.exit(0);
	}
}
