/*
 * Builds the LWJGL3 window settings and runs an anonymous subclass of YioGdxGame whose create adds
 * a key handler that calls onBackPressed. GameHarness starts the game through this main on a
 * daemon thread and then drives the same listener.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in an 800x480 window, with Escape as the phone's back key.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Planetary Strategy");
        config.setWindowedMode(800, 480);
        config.setForegroundFPS(60);
        config.disableAudio(true);
        new Lwjgl3Application(new YioGdxGame() {
            @Override
            public void create() {
                // The handler is set after super.create, so it is the processor in place once
                // create returns, also when a test calls create again.
                super.create();
                Gdx.input.setInputProcessor(new InputAdapter() {
                    @Override
                    public boolean keyDown(int keycode) {
                        // Returning false leaves every other key unhandled.
                        if (keycode != Input.Keys.ESCAPE) return false;
                        onBackPressed();
                        return true;
                    }
                });
            }
        }, config);
    }
}
