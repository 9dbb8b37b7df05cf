/*
 * Resets campaign data through the campaign dialog and does nothing when the menu model holds no
 * dialog.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorResetCampaignData implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		if(menuModelSpringy.getCampaignDialog() != null){
			menuModelSpringy.getCampaignDialog().resetCampaignData();
		}
	}
}
