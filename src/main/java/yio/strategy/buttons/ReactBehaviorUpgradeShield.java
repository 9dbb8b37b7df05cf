/*
 * Passes the press to the planetary model's upgradeShield and makes no menu changes.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorUpgradeShield implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().upgradeShield();
	}
}
