/*
 * Base for a screen hosted by an activity: setParentActivity comes first, then createView builds
 * the view (null unless a subclass overrides it), and onFragmentDestroy ends it. At most one
 * dialog shown through showDialog is tracked at a time.
 */
package world.mobzoid.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseFragment {
    protected View fragmentView;
    protected ActionBar actionBar;
    private Activity parentActivity;
    private Dialog visibleDialog;

    public void setParentActivity(Activity parentActivity, ActionBar actionBar) {
        this.parentActivity = parentActivity;
        this.actionBar = actionBar;
    }

    public View createView(Context context) {
        return null;
    }

    public void onFragmentDestroy() {
        dismissCurrentDialig();
        // After this, getParentActivity returns null.
        parentActivity = null;
    }

    public void finishFragment() {
        parentActivity.finish();
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void showDialog(Dialog dialog) {
        // A new dialog replaces the tracked one, which is dismissed first.
        dismissCurrentDialig();
        visibleDialog = dialog;
        visibleDialog.show();
    }

    public void dismissCurrentDialig() {
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }
}
