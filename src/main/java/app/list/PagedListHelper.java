/*
 * Drives a paged, pull-to-refresh list: pull-down refresh, pull-up load-more and loadFirstPage
 * become page requests sent to an OnPageLoadListener, and the host answers by passing the fetched
 * Pager to onPageLoaded and then calling finishLoad with the same mode. currentPage and totalPage
 * track progress, with pages counted from 1 and 0 meaning nothing is loaded yet. The helper keeps
 * the list given to setData beside the adapter's own copy and changes both together, while
 * showEmpty and showContent swap the empty view and the RecyclerView and set whether more data may
 * load. setData or a variant must run before any page arrives.
 */
package app.list;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;

import refresh.PullRefreshLayout;

import listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * @name 分页列表工具
 */
public class PagedListHelper<T> {

    /**
     * Only MODE_REFRESH is public; onPageLoaded and finishLoad handle any mode other than 1, 2 or
     * 3 as an initial load.
     */
    public static final int MODE_REFRESH = 2; // 下拉刷新
    private static final int MODE_INIT = 1; // 初始化加载页面
    private static final int MODE_LOAD_MORE = 3; // 上拉加载更多

    private Context context;
    private Fragment fragment;
    private OnPageLoadListener listener;

    private ArrayList<T> dataList; // 数据列表
    private BaseListAdapter<T> adapter; // 列表适配器
    /**
     * Pages are numbered from 1, so 0 means no page is loaded and the next request is for
     * currentPage + 1.
     */
    private long currentPage = 0; // 当前加载页
    private long totalPage = 0; // 总共页数

    private View rootView; // 外层布局
    private View emptyView; // 空数据显示区域
    private RecyclerView recyclerView; // 数据显示区域
    private PullRefreshLayout refreshLayout;

    public PagedListHelper(Context context, View rootView) {
        this(context, null, rootView);
    }

    public PagedListHelper(Context mContext, View rootView, OnPageLoadListener listener) {
        this(mContext, null, rootView, listener);
    }

    public PagedListHelper(Context mContext, Fragment fragment, View rootView) {
        this(mContext, fragment, rootView, null);
    }

    /**
     * findViews must run before initRefreshLayout, which registers its listener on the layout
     * found there.
     */
    public PagedListHelper(Context mContext, Fragment fragment, View rootView, OnPageLoadListener listener) {
        this.context = mContext;
        this.rootView = rootView;
        this.fragment = fragment;
        this.listener = listener;

        findViews();
        initHook();
        initRefreshLayout();
    }

    /** 查找View */
    private void findViews() {
        emptyView = rootView.findViewById(R.id.empty_view);
        // rootView must itself be the PullRefreshLayout and must contain views with the ids
        // empty_view and recycler_view.
        refreshLayout = (PullRefreshLayout) rootView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    private void initHook() {
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshlayout) {
                // 下拉刷新
                currentPage = 0;
                // currentPage drops to 0 before the reply arrives, so a load-more before
                // onPageLoaded would ask for page 1 again; clearing the no-more-data flag lets a
                // refresh reopen paging.
                notifyPageLoad(currentPage + 1, MODE_REFRESH);
                refreshlayout.setNoMoreData(false);
            }

            @Override
            public void onLoadMore(PullRefreshLayout refreshlayout) {
                // 上拉加载更多
                long nextPage = currentPage + 1;
                // E.g. currentPage 3 with totalPage 3 gives nextPage 4, so no request is sent and
                // the footer stops with no more data; while totalPage is still 0, load-more never
                // sends a request.
                if (nextPage > totalPage) {
                    refreshLayout.finishLoadMore();
                    refreshlayout.setNoMoreData(true);
                } else {
                    notifyPageLoad(nextPage, MODE_LOAD_MORE);
                }
            }
        });
    }

    /**
     * 外部可调用，进行刷新
     */
    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * 下拉刷新时，加载动画色调
     *
     * @param colors
     */
    public void setColorSchemes(@ColorRes int... colors) {
        refreshLayout.setColorSchemes(colors);
    }

    public void setRefreshEnabled(boolean enabled){
        refreshLayout.setRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled){
        refreshLayout.setLoadMoreEnabled(enabled);
    }

    /**
     * 设置适配器数据
     *
     * @param dataList 数据列表
     * @param adapter  数据适配器
     */
    public void setData(ArrayList<T> dataList, BaseListAdapter<T> adapter) {
        setDataWithDivider(dataList, adapter, true);
    }

    public void setDataWithDivider(ArrayList<T> dataList, BaseListAdapter<T> adapter, boolean showDivider) {
        this.dataList = dataList;
        this.adapter = adapter;

        // Each call adds another divider decoration to the same RecyclerView, so repeated calls
        // stack dividers.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (showDivider) {
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 分割线
     *
     * @param dataList
     * @param adapter
     * @param dividerResId
     */
    public void setDataWithDividerRes(ArrayList<T> dataList, BaseListAdapter<T> adapter, @DrawableRes int dividerResId) {
        this.dataList = dataList;
        this.adapter = adapter;

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // Same setup as setDataWithDivider, with the divider drawn from dividerResId.
        itemDecoration.setDrawable(context.getResources().getDrawable(dividerResId));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**************************************
     * 加载页数
     *******************************************/

    /** 加载第一页 */
    public void loadFirstPage() {
        currentPage = 0;
        // Requests page 1 in MODE_INIT without showing the refresh header.
        notifyPageLoad(currentPage + 1, MODE_INIT);
    }

    /**
     * 通知监听器加载相应页数数据
     *
     * @param targetPage
     */
    public void notifyPageLoad(long targetPage, int mode) {
        // With no listener the request is dropped and no page will arrive.
        if (listener != null) {
            listener.onPageRequested(targetPage, mode);
        }
    }

    /**
     * 加载当前页数据
     *
     * @param targetPage
     * @param mode
     * @param data
     */
    public void onPageLoaded(long targetPage, int mode, Pager<T> data) {
        // Both counters are set before the mode handler runs, so showContent compares the new page
        // with the new total: page 2 of 2 sets no more data, and page 1 of 3 allows load-more.
        totalPage = data.getTotalPage();
        currentPage = targetPage;

        switch (mode) {
            case MODE_INIT:
                handleInitPage(targetPage, data);
                break;
            case MODE_REFRESH:
                handleRefreshPage(targetPage, data);
                break;
            case MODE_LOAD_MORE:
                handleLoadMorePage(targetPage, data);
                break;
            default:
                handleInitPage(targetPage, data);
                break;
        }
    }

    /**
     * 加载当前页数据之后的UI处理
     *
     * @param mode
     */
    public void finishLoad(int mode) {
        // May also be called without onPageLoaded, ending the header or footer animation for that
        // mode; an empty or never-filled list shows the empty view.
        if (ListUtils.isEmpty(dataList)) {
            showEmpty();
        }
        switch (mode) {
            case MODE_INIT:
                finishInit();
                break;
            case MODE_REFRESH:
                finishRefresh();
                break;
            case MODE_LOAD_MORE:
                finishLoadMore();
                break;
            default:
                finishInit();
                break;
        }
    }

    /**
     * 初始化数据
     *
     * @param targetPage
     * @param data
     */
    public void handleInitPage(long targetPage, Pager<T> data) {
        // An initial load replaces the helper's list with this page, and the adapter receives the
        // same items through setItems, which notifies both RecyclerView and any DataSetObserver.
        dataList.clear();
        if (data.getPageItems() != null) {
            dataList.addAll(data.getPageItems());
        }
        if (ListUtils.isEmpty(dataList)) {
            showEmpty();
        } else {
            showContent();
            adapter.setItems(data.getPageItems());
        }
    }

    /**
     * 初始化加载结束后的处理
     */
    public void finishInit() {

    }

    /**
     * 刷新数据
     *
     * @param targetPage
     * @param data
     */
    public void handleRefreshPage(long targetPage, Pager<T> data) {
        // Same replacement as handleInitPage, after which the pull-down header is stopped.
        dataList.clear();
        if (data.getPageItems() != null) {
            dataList.addAll(data.getPageItems());
        }
        if (ListUtils.isEmpty(dataList)) {
            showEmpty();
        } else {
            showContent();
            adapter.setItems(data.getPageItems());
        }
        refreshLayout.finishRefresh();
    }

    /**
     * 完成下拉刷新操作
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * 加载更多
     *
     * @param targetPage
     * @param data
     */
    public void handleLoadMorePage(long targetPage, Pager<T> data) {
        // Load-more appends: the empty view shows only when the whole list is still empty, and the
        // adapter receives just the new page through addAll.
        if (data.getPageItems() != null) {
            dataList.addAll(data.getPageItems());
        }
        if (ListUtils.isEmpty(dataList)) {
            showEmpty();
        } else {
            showContent();
            adapter.addAll(data.getPageItems());
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * 上拉加载更多, 完成加载更多操作
     */
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * 在最前端添加条目
     */
    public void addItemFirst(T item) {

        // The item goes to position 0 in both the helper's list and the adapter's copy, and
        // scrolling to 0 keeps the new row in view.
        dataList.add(0, item);
        adapter.addFirst(item);
        recyclerView.scrollToPosition(0);
    }

    /**
     * 删除条目
     */
    public void removeItem(T item) {

        // Both lists remove their first entry equal to item; an item missing from a list leaves
        // that list unchanged.
        dataList.remove(item);
        adapter.removeItem(item);
    }

    /**
     * 更新条目
     */
    public void updateItem(T item) {

        // The item is found by equals and replaces the equal entry in place. An item no entry
        // equals, such as one a reload has replaced, is ignored.
        int index = dataList.indexOf(item);
        if (index < 0) {
            return;
        }
        dataList.set(index, item);
        // The adapter finds its own index by equals and notifies that row, passing item as the
        // change payload.
        adapter.updateItem(item);
    }

    /** 显示为空的界面 */
    private void showEmpty() {
        // An empty list also marks no more data, so load-more stays off until a refresh or
        // showContent clears the flag.
        LoadingViewUtils.showEmpty(emptyView, recyclerView);
        // 设置不再有更多
        refreshLayout.setNoMoreData(true);
    }

    /** 显示有内容界面 */
    private void showContent() {
        // Load-more stays open only while currentPage is below totalPage.
        LoadingViewUtils.showContent(emptyView, recyclerView);
        // 如果当前页大于等于总页数
        if (currentPage >= totalPage) {
            // 设置不再有更多
            refreshLayout.setNoMoreData(true);
        } else {
            // 设置允许加载更多
            refreshLayout.setNoMoreData(false);
        }
    }
}
