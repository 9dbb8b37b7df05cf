/*
 * Moves the menu to its next percentage type, passes the resulting percentage to the planetary
 * model as the attacking share, and retitles button 8 to match.
 */
package yio.strategy.buttons;

import android.util.Log;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorChangePercentage implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.changePercentageType();
		menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().setPercentageOfUnitsAttackingFromPlanet(menuModelSpringy.getPercentage());
		MenuButtonSpringy menuButtonSpringy = menuModelSpringy.getButtonById(8);
		menuButtonSpringy.setTitle(menuModelSpringy.getCurrentPercentageString());
		// Only the titles "30%" and "100%" get a texture here; any other title leaves the button's
		// texture region unchanged.
		if(menuButtonSpringy.getTitle().equals("30%")){
			menuButtonSpringy.setTextureRegion(menuModelSpringy.getYioGdxGame().getThirtyPercentageTextureRegion());
		}
		else if(menuButtonSpringy.getTitle().equals("100%")){
			menuButtonSpringy.setTextureRegion(menuModelSpringy.getYioGdxGame().getHundredPercentageTextureRegion());
		}
		
		Log.d("strategy", "percentage " + menuButtonSpringy.getTitle());
		
	}
}
