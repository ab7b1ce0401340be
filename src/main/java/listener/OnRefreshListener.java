/*
 * Callbacks that PullRefreshLayout makes on a pull-down refresh and when its list reaches the end.
 */
package listener;

import refresh.PullRefreshLayout;

/**
 * PullRefreshLayout 的下拉刷新、上拉加载更多监听
 */
public interface OnRefreshListener {

    void onRefresh(PullRefreshLayout refreshLayout);

    void onLoadMore(PullRefreshLayout refreshLayout);
}
