/*
 * One-method callback used to request the next batch of list rows.
 */
package com.drarafen.app.views.refresh.loadmore;

/**
 * 列表滑到底部时加载更多
 */
public interface OnLoadMoreListener {
    void loadMore();
}
