// Replacement for the ripple pulse library's layout: a circle behind the children that grows and fades.
package com.gauravbhola.ripplepulsebackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout {
    /** The pulsing circle, the first child. */
    public final View ripple;
    /** The running pulse, or null while stopped. */
    public ValueAnimator animator;

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(96, 255, 255, 255));
        ripple = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
            }
        };
        ripple.setVisibility(INVISIBLE);
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts pulsing; does nothing while already pulsing. */
    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        ripple.setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            ripple.setScaleX(0.3f + 0.7f * f);
            ripple.setScaleY(0.3f + 0.7f * f);
            ripple.setAlpha(1f - f);
        });
        animator.start();
    }

    /** Stops pulsing and hides the circle. */
    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ripple.setVisibility(INVISIBLE);
    }
}
