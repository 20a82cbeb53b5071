/*
 * Stacks its children as full-size pages, one below the other, and shows one at a time by
 * scrolling the container itself. Interception hands a vertical drag to this view only when the
 * current page cannot scroll any further that way. onTouchEvent then follows the finger, and on
 * release it snaps to a page, switching pages only when the drag passed a 60 dp threshold. page is
 * the state shared by layout, interception and touch, and onLayout uses it to restore the offset.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的容器: 第一页到底后上拉显示第二页,第二页在顶部时下拉回到第一页
 */
public class ScrollViewContainer extends ViewGroup {

    private final int touchSlop;
    private final int threshold;
    private float downY;
    /**
     * 0 for the first page and 1 for the second. Only these two values are ever set.
     */
    private int page;
    private OnSecondViewShowListener onSecondViewShowListener;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnSecondViewShowListener(OnSecondViewShowListener listener) {
        this.onSecondViewShowListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // 每页都占满容器
        for (int i = 0; i < getChildCount(); i++) {
            // Both children get exactly the container's size, whatever their own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*h to (i+1)*h, so the second page waits just below the visible area
            // until it is scrolled in.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Reapplies the page offset, so any relayout keeps showing the current page.
        scrollTo(0, page * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because, once interception returns true, the
                // DOWN has already gone to the child. onTouchEvent then works from this downY.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // On page 0, an upward drag beyond the slop is taken only if the first page cannot
                // scroll further down. On page 1, a downward drag is taken only if the second page
                // is at its top. Two children are needed, because getChildAt(1) is used.
                if (page == 0) return dy < -touchSlop && !canScroll(getChildAt(0), 1);
                return dy > touchSlop && !canScroll(getChildAt(1), -1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger from the page's resting position. On page 0 with
                // height 1000, dragging up 300 px gives y=300. Clamping to 0..height keeps either
                // page from being pulled past its end.
                int y = (int) (page * height + downY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(height, y)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At density 2 the threshold is 120 px. Releasing page 0 at scrollY 150 moves to
                // page 1, while at 100 it snaps back. From page 1, scrollY must drop below
                // height-120 to return.
                if (page == 0 && getScrollY() > threshold) {
                    page = 1;
                    if (onSecondViewShowListener != null) onSecondViewShowListener.onSecondViewShow();
                } else if (page == 1 && getScrollY() < height - threshold) {
                    page = 0;
                }
                // Jumps straight to the page's offset without animating.
                scrollTo(0, page * height);
                break;
        }
        return true;
    }

    // 控件或其可见的子控件能否向direction滚动
    private static boolean canScroll(View view, int direction) {
        // Checks the view itself, then its visible children recursively, so a page that wraps a
        // scrolling list in a layout still counts as scrollable. Direction 1 asks whether more
        // content lies below, and -1 whether more lies above.
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    /**
     * Called each time a release switches from the first page to the second.
     */
    public interface OnSecondViewShowListener {
        void onSecondViewShow();
    }
}
