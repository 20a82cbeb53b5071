/*
 * Draws one dot per ViewPager page, the current one opaque white and the rest half-transparent
 * white. It follows page changes through a listener added in setViewPager. Until setViewPager
 * runs, count is 0, so nothing is drawn and the wanted width is 0.
 */
package com.drarafen.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/*
*引导页圆点指示器
*/

public class CircleIndicator extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;       //圆点半径
    private float space;        //圆心间距
    private int count;
    private int current;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A radius of 4 dp and a centre spacing of 16 dp are converted to pixels with the screen
        // density.
        radius = 4 * density;
        space = 16 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // requestLayout is needed because the page count changes the wanted width, which is count
        // times space.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (count * space), widthMeasureSpec),
                resolveSize((int) (space), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x centres the row. With density 2, space is 32; for 3 dots in a 96 px wide view, x is
        // (96 - 64) / 2 = 16, giving centres 16, 48 and 80.
        float x = (getWidth() - (count - 1) * space) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * space, getHeight() / 2f, radius, paint);
        }
    }
}
