/*
 * Forwards every scroll-position change of this ScrollView to one optional listener. It passes
 * itself along with the new and previous offsets, so a caller can fade a title bar by how far the
 * content has moved.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回调滚动位置的ScrollView,用于标题栏渐变
 */
public class MyGradientScrollView extends ScrollView {

    private ScrollChangedListener scrollChangedListener;

    public MyGradientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Calls super first, so the ScrollView's own handling runs before the listener sees the
        // offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollChangedListener {
        void onScrollChanged(MyGradientScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
