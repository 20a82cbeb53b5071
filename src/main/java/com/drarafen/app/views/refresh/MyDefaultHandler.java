/*
 * Decides whether a pull-to-refresh may start. A refresh is allowed only when neither the content
 * nor any of its visible descendants can still scroll up; subclasses supply onRefreshBegin to do
 * the actual work.
 */
package com.drarafen.app.views.refresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新回调,默认内容滑到顶部时才可刷新
 */
public abstract class MyDefaultHandler {

    public boolean checkCanDoRefresh(MyRefreshLayout frame, View content) {
        return !canScrollUp(content);
    }

    public abstract void onRefreshBegin(MyRefreshLayout frame);

    // 内容或其可见的子控件还能向上滚动
    private static boolean canScrollUp(View view) {
        // -1 asks whether the view can scroll toward its top.
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) return true;
            }
        }
        return false;
    }
}
