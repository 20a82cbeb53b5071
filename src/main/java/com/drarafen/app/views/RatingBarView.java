/*
 * Draws a row of five stars filled up to a fractional rating. When clickable, a tap sets a
 * whole-star rating. setStar clamps the value and redraws. onDraw builds each star outline with
 * onStarPath into the shared path, paints it grey, then paints the filled share in gold through a
 * clip. Measuring asks for 14 dp per star plus padding.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条
 */

public class RatingBarView extends View {
    private static final int STARS = 5;
    // 当前星数
    private float star;
    // 是否可点击评分
    private boolean mClickable = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setStar(float star) {
        setStar(star, false);
    }

    // animation：列表中不需要动画，直接重绘
    public void setStar(float star, boolean animation) {
        // Clamped to 0..5, so 7 is stored as 5 and a negative value as 0.
        this.star = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3, 14 dp is 42 px. The preferred size is then 210 plus horizontal padding by
        // 42 plus vertical padding, and resolveSize keeps it within the parent's limits.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
            // A tap in the third cell gives index 2 and a rating of 3. A tap just left of the
            // content gives a small negative that (int) truncates to 0, so the rating is 1. A tap
            // past the end gives 6, which is clamped to 5.
            setStar((int) ((event.getX() - getPaddingLeft()) / cell) + 1);
        }
        // Consuming every event, DOWN included, is what lets the ACTION_UP arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS;
        // The star radius is 90% of half the smaller of the cell width and the content height.
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) / 2 * 0.9f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STARS; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            onStarPath(cx, cy, radius);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(path, paint);
            // 填充部分（支持半颗星）
            float fill = Math.min(1, star - i);
            if (fill > 0) {
                canvas.save();
                // The clip keeps the left fill-fraction of the star's bounding square, so half a
                // star means its left half.
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private void onStarPath(float cx, float cy, float radius) {
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart, starting straight up at -90°. Even ones sit on the outer
            // radius and odd ones at 40% of it, which gives five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
    }
}
