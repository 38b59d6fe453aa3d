// Stand-in for the Lottie library's LottieAnimationView: a plain view running a timed animation (no renderer),
// drawn as a circle that grows and fades with the progress.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws only a white circle that grows and fades with a 2-second animator; the Lottie library's
 * view renders an animation file.
 */
public class LottieAnimationView extends View {
    private static final long DURATION = 2000;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean cleared = true;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void b() {
        cleared = false;
        animator.start();
    }

    public void b(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void a(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public boolean c() {
        return animator.isRunning();
    }

    public void e() {
        animator.cancel();
    }

    public void d() {
        animator.end();
        cleared = true;
        invalidate();
    }

    /**
     * Negative speed throws here (ValueAnimator rejects negative durations); Lottie plays it
     * reversed.
     */
    public void setSpeed(float speed) {
        animator.setDuration((long) (DURATION / speed));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cleared) {
            return;
        }
        float f = animator.getAnimatedFraction();
        paint.setAlpha((int) (255 * (1 - f * 0.7f)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * (0.3f + 0.7f * f), paint);
    }
}
