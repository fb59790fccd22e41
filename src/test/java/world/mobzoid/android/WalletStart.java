/*
 * Opens the wallet screen once and prints each tab's text; it skips WalletScreenTest's @Before, so
 * the history server must already be running on port 8765.
 */
package world.mobzoid.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The start, with Robolectric as the app's host (README)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletStart {

    @Test
    public void start() throws Exception {
        WalletScreenTest screen = new WalletScreenTest();
        screen.launch();
        for (int i = 0; i < 3; i++) {
            System.out.println("Tab " + i + ": " + screen.page(i));
        }
    }
}
