/*
 * Callback a button runs after a tap, given the menu model.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public interface ReactBehavior {

    public void reactAction(MenuModelSpringy menuModelSpringy);
}
