/*
 * Reads every key and text of data/strings.properties, as UTF-8, into one map on the first
 * getInstance call, and afterwards answers each lookup from that shared map.
 */
package yio.strategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;

/**
 * The game's texts by key, read once from data/strings.properties.
 */
public class LanguagesManager {

    private static LanguagesManager instance;
    private final ObjectMap<String, String> strings;


    private LanguagesManager() {
        strings = new ObjectMap<String, String>();
        // Try-with-resources closes the reader; a failed read is rethrown unchecked, so no
        // half-filled table is handed out.
        try (Reader reader = Gdx.files.internal("data/strings.properties").reader("UTF-8")) {
            PropertiesUtils.load(strings, reader);
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        }
    }


    public static LanguagesManager getInstance() {
        if (instance == null) instance = new LanguagesManager();
        return instance;
    }


    public String getString(String key) {
        // ObjectMap.get gives null for a key the file lacks.
        return strings.get(key);
    }
}
