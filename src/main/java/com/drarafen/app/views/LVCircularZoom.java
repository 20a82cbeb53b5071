/*
 * Draws a loading indicator of three dots in a row whose radii pulse in turn. startAnim runs an
 * endless one-second linear animator from 0 to 1 that writes progress and asks for a redraw.
 * onDraw turns progress into a size for each dot. stopAnim cancels the animator and redraws at
 * rest, and detaching the view from its window calls it.
 */
package com.drarafen.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画:三个圆点依次缩放
 */
public class LVCircularZoom extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    // 动画进度 0~1
    private float progress;

    public LVCircularZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF01B4ED);
    }

    public void startAnim() {
        // Stops any running animator first, so repeated calls never leave two animators writing
        // progress.
        stopAnim();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into three equal cells. The largest radius is 70% of half the smaller
        // of cell width and height, so each dot fits in its cell.
        float cell = getWidth() / 3f, cy = getHeight() / 2f;
        float max = Math.min(cell, getHeight()) / 2f * 0.7f;
        for (int i = 0; i < 3; i++) {
            // 每个点相差1/3周期
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * (progress - i / 3f)));
            canvas.drawCircle(cell * (i + 0.5f), cy, max * scale, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
