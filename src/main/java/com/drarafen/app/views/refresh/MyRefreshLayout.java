/*
 * Wraps the first inflated child in a pull-to-refresh container, with a spinner header laid out
 * just above the visible area. A downward move past the touch slop is intercepted when the handler
 * allows it. onTouchEvent then shifts the layout by half the finger travel. Releasing at or beyond
 * the header height starts a refresh; otherwise the layout snaps back. mRefreshing blocks new
 * drags until refreshComplete clears it and resets the offset.
 */
package com.drarafen.app.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器: 包裹一个内容控件,在顶部下拉超过头部高度后松手开始刷新
 */
public class MyRefreshLayout extends FrameLayout {

    protected View mContent;
    private View mHeader;
    private MyDefaultHandler mHandler;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private float mDownY;
    private int mOffset;
    private boolean mRefreshing;

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is 50dp in pixels: at density 2.0 that is 100px, and the spinner (3/5 of it)
        // is 60px.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is added, so the content must be the first XML child; addView
        // then puts the header last.
        mContent = getChildAt(0);
        // 头部: 居中的加载圈,放在内容上方
        FrameLayout header = new FrameLayout(getContext());
        int size = mHeaderHeight * 3 / 5;
        header.addView(new ProgressBar(getContext()), new LayoutParams(size, size, Gravity.CENTER));
        mHeader = header;
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Overrides the position the frame gave the header, moving it to the band from -height to
        // 0 so it stays hidden until setOffset scrolls down.
        mHeader.layout(0, -mHeaderHeight, right - left, 0);
    }

    public void setPtrHandler(MyDefaultHandler handler) {
        mHandler = handler;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void autoRefresh() {
        if (!mRefreshing) onStartRefresh();
    }

    public void refreshComplete() {
        mRefreshing = false;
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the child, and mDownY from
                // ACTION_DOWN stays the origin for onTouchEvent.
                return !mRefreshing && mHandler != null && ev.getY() - mDownY > mTouchSlop
                        && mHandler.checkCanDoRefresh(this, mContent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Damped and clamped: 120px of downward travel gives a 60px offset, and an upward
                // drag gives 0.
                setOffset((int) Math.max(0, (ev.getY() - mDownY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 100px header the finger must travel 200px; without a handler the layout
                // always springs back.
                if (mOffset >= mHeaderHeight && mHandler != null) onStartRefresh();
                else setOffset(0);
                break;
        }
        return true;
    }

    private void onStartRefresh() {
        // Set before the handler runs, so a refreshComplete called inside onRefreshBegin still
        // ends with the flag cleared.
        mRefreshing = true;
        setOffset(mHeaderHeight);
        if (mHandler != null) mHandler.onRefreshBegin(this);
    }

    // 整体下移offset,露出头部
    private void setOffset(int offset) {
        mOffset = offset;
        // A negative scroll y moves the children down and reveals the header; 0 restores the
        // layout.
        scrollTo(0, -offset);
    }
}
