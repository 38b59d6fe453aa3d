/*
 * setPercent stores a clamped value and asks for a redraw. onDraw then sizes the white stroke, the
 * nub and the fill from the view's current width and height.
 */
package com.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline (body and terminal nub) filled to the given percent.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setPercent(int percent) {
        // Clamps the value, so 130 draws a full battery and -5 draws an empty one.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke and the nub scale with the view: at 120×60 px the stroke is 5 and the nub is
        // 10.
        float stroke = h / 12f;
        float nub = w / 12f;
        // A stroke is centred on the rectangle edge, so half a stroke is kept inside the bounds,
        // and the body ends short of the nub.
        float right = w - nub - stroke / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, right, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - nub, h / 3, w, h * 2 / 3, paint);
        float inset = stroke * 1.5f;
        // The fill sits a stroke and a half inside the outline. In the 120×60 example, right is
        // 107.5 and inset is 7.5, so 50 percent fills to 7.5 + 95 × 0.5 = 55.
        canvas.drawRect(inset, inset, inset + (right - stroke - inset) * percent / 100, h - inset, paint);
    }
}
