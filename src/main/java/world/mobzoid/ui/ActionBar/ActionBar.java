/*
 * A horizontal bar: a title that takes all the width left over, an optional back button before it
 * and icon buttons after it. Every button reports its id to the single listener on the bar, which
 * is read at click time, so the listener can be set before or after the buttons are added.
 */
package world.mobzoid.ui.ActionBar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import world.mobzoid.ui.Components.LayoutHelper;

public class ActionBar extends LinearLayout {
    private TextView titleTextView;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    public interface ActionBarMenuOnItemClick {
        void onItemClick(int id);
    }

    public ActionBar(Context context) {
        super(context);
        // Both colour names must be keys that Theme defines.
        setBackgroundColor(Theme.getColor("actionBarDefault"));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setPadding(LayoutHelper.getSize(16), 0, 0, 0);
        // Width 0 with weight 1 gives the title whatever the fixed-width buttons leave.
        addView(titleTextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The back button reports the id -1 to the ActionBarMenuOnItemClick.
     */
    public void setBackButtonImage(int resource) {
        // Index 0 keeps the back button ahead of the title however many items were added before
        // it.
        addView(createButton(-1, resource), 0, new LayoutParams(LayoutHelper.getSize(56), LayoutParams.MATCH_PARENT));
    }

    // This bar has no search or action mode to overlay its title
    public void setAllowOverlayTitle(boolean value) {
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public void setCastShadows(boolean value) {
        // True gives a 4 dp elevation shadow; false removes it.
        setElevation(value ? LayoutHelper.getSize(4) : 0);
    }

    /**
     * Menu items go straight into the bar, so the bar itself is returned for addItem calls.
     */
    public ActionBar createMenu() {
        return this;
    }

    public void addItem(int id, int icon) {
        // Appended at the end, so items sit right of the title in the order added, 48 dp wide
        // each.
        addView(createButton(id, icon), new LayoutParams(LayoutHelper.getSize(48), LayoutParams.MATCH_PARENT));
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    private ImageView createButton(final int id, int icon) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (actionBarMenuOnItemClick != null) {
                    actionBarMenuOnItemClick.onItemClick(id);
                }
            }
        });
        return button;
    }
}
