/*
 * Fixed table of ARGB colours by name.
 */
package world.mobzoid.ui.ActionBar;

import java.util.HashMap;

public class Theme {
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();

    static {
        defaultColors.put("windowBackgroundGray", 0xfff0f0f0);
        defaultColors.put("actionBarDefault", 0xff527da3);
        defaultColors.put("actionBarDefaultTitle", 0xffffffff);
    }

    public static int getColor(String key) {
        // Only the three keys above exist; any other key gives null from the map, and unboxing
        // that to int throws NullPointerException.
        return defaultColors.get(key);
    }
}
