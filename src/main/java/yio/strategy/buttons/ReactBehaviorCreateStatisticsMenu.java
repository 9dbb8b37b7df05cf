/*
 * Builds the statistics menu from the model's current statistics and minimizes a zoomed-in view,
 * but unlike the menu behaviors above, it leaves gameStarted unchanged.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorCreateStatisticsMenu implements ReactBehavior {
	@Override
	public void reactAction(MenuModelSpringy menuModelSpringy){
		menuModelSpringy.createStatisticsMenu(menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().getStatistics());
		if(menuModelSpringy.getYioGdxGame().getPlanetarySystemView().getFactorModelZoom().getFactor() > 0.99){
			menuModelSpringy.getYioGdxGame().getPlanetarySystemView().minimize();
		}
	}
}
