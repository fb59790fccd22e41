/*
 * Builds the only screen: a vertical layout with a 56 dp ActionBar on top and the WalletActivity
 * view below it, filling the rest. The WalletActivity gets this activity and the bar before
 * createView runs, and it is told when the activity is destroyed.
 */
package world.mobzoid.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import world.mobzoid.ui.ActionBar.ActionBar;
import world.mobzoid.ui.Components.LayoutHelper;
import world.mobzoid.ui.wallet.WalletActivity;

public class LaunchActivity extends Activity {
    private WalletActivity walletActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = new ActionBar(this);
        walletActivity = new WalletActivity();
        walletActivity.setParentActivity(this, actionBar);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // LinearLayout turns these frame params into its own, keeping width and height; 56 becomes
        // dp through LayoutHelper.getSize.
        layout.addView(actionBar, LayoutHelper.createFrame(LinearLayout.LayoutParams.MATCH_PARENT, 56));
        layout.addView(walletActivity.createView(this), LayoutHelper.createFrame(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still alive; WalletScreenTest expects
        // destroying to cancel a running request.
        walletActivity.onFragmentDestroy();
        super.onDestroy();
    }
}
