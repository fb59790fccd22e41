/*
 * Converts dp sizes to pixels for layout params.
 */
package world.mobzoid.ui.Components;

import android.content.res.Resources;
import android.widget.FrameLayout;

public class LayoutHelper {

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT; any other size is in dp.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static int getSize(float size) {
        // Negative values pass through unchanged; others are multiplied by the system density and
        // rounded up, so 4.5 dp at density 1.5 is 6.75, giving 7 px.
        return (int) (size < 0 ? size : Math.ceil(size * Resources.getSystem().getDisplayMetrics().density));
    }
}
