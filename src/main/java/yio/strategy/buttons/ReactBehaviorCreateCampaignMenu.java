/*
 * Opens the campaign menu through the menu model and changes no game state here.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateCampaignMenu implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createCampaignMenu();
	}
}
