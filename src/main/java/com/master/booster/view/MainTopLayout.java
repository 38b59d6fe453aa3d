package com.master.booster.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The junk list's top panel: the size found with its unit, and a label once the scan is done. It
 * fades and moves up as the list scrolls over it.
 */
public class MainTopLayout extends LinearLayout {
    private final TextView sizeText;
    private final TextView unitText;
    private final TextView labelText;

    public MainTopLayout(Context context) {
        this(context, null);
    }

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.BOTTOM);
        sizeText = addText(row, 48);
        unitText = addText(row, 18);
        labelText = addText(this, 14);
        addView(row, 0);
    }

    private TextView addText(LinearLayout parent, int sp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sp);
        parent.addView(textView);
        return textView;
    }

    public void setTrashSize(String size, String unit) {
        sizeText.setText(size);
        unitText.setText(unit);
    }

    /**
     * Shows the full size text and the label; ratio is the panel's opacity.
     */
    public void showResult(float ratio, String size, String label) {
        setAlpha(ratio);
        sizeText.setText(size);
        unitText.setText("");
        labelText.setText(label);
    }

    public void updateScroll(int offset, int headerHeight) {
        if (headerHeight <= 0) {
            return;
        }
        int scrolled = Math.min(Math.max(offset, 0), headerHeight);
        setAlpha(1f - (float) scrolled / headerHeight);
        setTranslationY(-scrolled / 2f);
    }
}
