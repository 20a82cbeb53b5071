/*
 * Adds load-more to the pull-to-refresh layout. It finds the list inside the content, and when the
 * list is scrolled to its last item it calls the listener once, then waits until the caller
 * reports completion. mLoadingMore blocks repeat calls while a load is running, and
 * loadMoreComplete or setLoadMoreEnable clears it. Loading is also skipped while a refresh is
 * running and until load-more has been enabled.
 */
package com.drarafen.app.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drarafen.app.views.refresh.loadmore.OnLoadMoreListener;

/**
 * 下拉刷新 + 列表(ListView/GridView)滑到最后一行时加载更多
 */
public class MyCommonRefreshView extends MyRefreshLayout {

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;

    public MyCommonRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        AbsListView list = findList(mContent);
        // If no AbsListView is found in mContent, the listener is stored but nothing triggers it.
        if (list == null) return;
        // This replaces any scroll listener already set on the list.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // 只有头部(列表刚清空重载)时不算到底
                int headers = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
                // With 2 headers and 20 rows, total is 22, so first 15 plus visible 7 reaches 22
                // and fires. With only the 2 headers, total equals headers and nothing fires.
                if (mLoadMoreEnable && !mLoadingMore && !isRefreshing() && total > headers && first + visible >= total) {
                    // Set before calling loadMore, so scroll events during the load do not call it
                    // again.
                    mLoadingMore = true;
                    mLoadMoreListener.loadMore();
                }
            }
        });
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        // Clearing mLoadingMore here is what re-arms the trigger after a load.
        mLoadingMore = false;
    }

    // 加载完成, hasMore为false时不再加载
    public void loadMoreComplete(boolean hasMore) {
        setLoadMoreEnable(hasMore);
    }

    // 内容本身或其中的列表
    private static AbsListView findList(View view) {
        // Depth-first search, so the first AbsListView met in child order wins.
        if (view instanceof AbsListView) return (AbsListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
