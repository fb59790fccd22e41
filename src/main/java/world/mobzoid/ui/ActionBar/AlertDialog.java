/*
 * A Dialog with a builder that only sets its content view. The builder creates the dialog at once,
 * so setView applies immediately and create returns that same instance on every call.
 */
package world.mobzoid.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private AlertDialog alertDialog;

        public Builder(Context context) {
            alertDialog = new AlertDialog(context);
        }

        public Builder setView(View view) {
            alertDialog.setContentView(view);
            return this;
        }

        public AlertDialog create() {
            return alertDialog;
        }
    }
}
