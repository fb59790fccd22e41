/*
 * Resolves text through the Context that ApplicationLoader stores, so it works only after
 * ApplicationLoader.onCreate.
 */
package world.mobzoid.android;

public class LocaleController {

    // This app has one language, so the resource alone gives the text
    public static String getString(String key, int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }
}
