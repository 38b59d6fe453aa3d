/*
 * Draws a progress arc and a second circle, each set by its own setter that stores the value and
 * redraws. The arc always fits the view at full opacity. The circle takes its radius in dp,
 * converted with the screen density, and its opacity from a 0 to 1 factor.
 */
package com.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan ring: an arc of sweepAngle degrees from the top, and a pulsing circle line of radius
 * dp drawn at lineAlpha.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private float sweepAngle;
    private int radius;
    private float lineAlpha;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density is read once here and scales both the stroke width and the circle's radius.
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.WHITE);
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setLineAlpha(float lineAlpha) {
        this.lineAlpha = lineAlpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves a full stroke width of margin, so the arc stays inside the view: a
        // 200×160 view at density 2 gives 80 − 6 = 74.
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The alpha is reset before the arc because the shared paint still holds the circle's
        // alpha from the last draw.
        paint.setAlpha(255);
        // Starting at -90 puts the arc's start at twelve o'clock. A positive sweep runs clockwise,
        // so 180 covers the right half.
        canvas.drawArc(oval, -90, sweepAngle, false, paint);
        // lineAlpha is expected to lie in 0..1; 0.5 gives alpha 127.
        paint.setAlpha((int) (255 * lineAlpha));
        canvas.drawCircle(cx, cy, radius * density, paint);
    }
}
