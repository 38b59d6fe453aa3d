/*
 * Builds a padded white row, with a weighted title and a switch, entirely in code. create attaches
 * a new row to a parent with its first state, title and listeners. That first state goes straight
 * to the switch, so it raises no toggle report. Later changes come through setChecked, which
 * updates the switch and gives the toggle listener the old and new states. Nothing in the row
 * calls setChecked itself, so a tap changes the state only if the click listener does.
 */
package com.master.booster.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.master.booster.util.DisplayUtils;

/**
 * A settings row with a title and a switch. A tap on the row goes to its click listener; the
 * switch only shows the state.
 */
public class ToggleItemView extends LinearLayout {

    public interface OnToggleListener {
        void onToggled(boolean oldChecked, boolean newChecked);
    }

    private final TextView titleView;
    private final Switch toggle;
    private OnToggleListener toggleListener;

    public ToggleItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtils.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(16);
        // Width 0 with weight 1 lets the title take all the space the switch leaves.
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toggle = new Switch(context);
        // The switch is neither clickable nor focusable, so it never flips itself and taps reach
        // the row instead.
        toggle.setClickable(false);
        toggle.setFocusable(false);
        addView(toggle);
    }

    public static ToggleItemView create(ViewGroup parent, boolean checked, int titleRes, OnToggleListener toggleListener, View.OnClickListener clickListener) {
        ToggleItemView item = new ToggleItemView(parent.getContext());
        // The state is set on the switch before the listener is assigned, so building the row
        // reports nothing.
        item.toggle.setChecked(checked);
        item.setTitle(titleRes);
        item.toggleListener = toggleListener;
        item.setOnClickListener(clickListener);
        // The row fills the parent's width and wraps its height.
        parent.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return item;
    }

    /**
     * Reports onToggled only when the state really changes.
     */
    public void setChecked(boolean checked) {
        // The old state is read before the change so the listener can get both. Passing the
        // current state returns early with no report.
        boolean old = toggle.isChecked();
        if (old == checked) {
            return;
        }
        toggle.setChecked(checked);
        if (toggleListener != null) {
            toggleListener.onToggled(old, checked);
        }
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }
}
