/*
 * A round check box that draws a border ring, a fill growing from the centre, and a white tick
 * whose opacity follows the fill. fill is the only drawing state. setChecked either sets it
 * straight to 0 or 1, or animates it there over 300 ms, and onDraw reads it each frame. Taps
 * toggle through performClick with animation, while setChecked(boolean) jumps without it.
 */
package com.drarafen.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形选择框,选中时填充并打勾
 */
public class SmoothCheckBox extends View {

    private static final int COLOR_CHECKED = 0xFF01B4ED;
    private static final int COLOR_BORDER = 0xFFDFDFDF;

    /**
     * Holds the target state at once, even while an animation toward it is still running.
     */
    private boolean isChecked;
    // 选中填充比例 0~1
    private float fill;
    private ValueAnimator animator;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path tick = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        isChecked = checked;
        // Cancelling first stops an older animator from writing fill after this call.
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            // Starts from the current fill rather than from 0 or 1, so a reversal mid-way stays
            // smooth: checking at fill 0.4 animates from 0.4 to 1.
            animator = ValueAnimator.ofFloat(fill, checked ? 1 : 0);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fill = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fill = checked ? 1 : 0;
            invalidate();
        }
    }

    // 点击切换
    @Override
    public boolean performClick() {
        // setChecked runs before super.performClick, so a click listener set by the caller already
        // sees the new isChecked.
        setChecked(!isChecked, true);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // The stroke is an eighth of the radius. The ring is drawn at r - stroke/2 so the outer
        // edge of the stroke meets the view's bounds.
        float stroke = r / 8;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Any nonzero fill gives the ring the checked colour, so while unchecking it stays
        // coloured until fill reaches 0.
        paint.setColor(fill > 0 ? COLOR_CHECKED : COLOR_BORDER);
        canvas.drawCircle(cx, cy, r - stroke / 2, paint);
        if (fill > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, (r - stroke / 2) * fill, paint);
            // 对勾
            tick.reset();
            // The tick's three points are fractions of the radius, so it scales with the view.
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke * 1.5f);
            paint.setColor(0xFFFFFFFF);
            // setAlpha comes after setColor because setColor also sets alpha. At fill 0.5 the tick
            // is drawn at alpha 127.
            paint.setAlpha((int) (255 * fill));
            canvas.drawPath(tick, paint);
        }
    }
}
