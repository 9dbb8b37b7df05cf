/*
 * Button action that toggles the AI difficulty through the game's planetary model, then refreshes
 * the change buttons' text and calls disposeButtonTextureByIdAndCrop for button 21.
 */
package yio.strategy.buttons;

import yio.strategy.MenuModelSpringy;

public class ReactBehaviorChangeDifficulty implements ReactBehavior {


    @Override
    public void reactAction(MenuModelSpringy menuModelSpringy) {
        menuModelSpringy.getYioGdxGame().getPlanetarySystemModel().getArtificialIntelligence().switchDifficulty();
        menuModelSpringy.updateChangeButtonsText();
        menuModelSpringy.disposeButtonTextureByIdAndCrop(21);
    }
}
