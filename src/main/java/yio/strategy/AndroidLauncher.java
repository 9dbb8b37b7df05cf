package yio.strategy;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Android start: runs the game and hands the back key on to it, on the game's thread.
 */
public class AndroidLauncher extends AndroidApplication {

    private YioGdxGame yioGdxGame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yioGdxGame = new YioGdxGame();
        initialize(yioGdxGame, new AndroidApplicationConfiguration());
    }


    @Override
    public void onBackPressed() {
        postRunnable(yioGdxGame::onBackPressed);
    }
}
