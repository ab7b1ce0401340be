// Replacement for the pull-to-refresh RecyclerView library (not served): swipe-down refresh plus load-more at the end.
package com.lhh.ptrrv.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

/**
 * A SwipeRefreshLayout around a RecyclerView. Pulling down calls the OnRefreshListener;
 * scrolling down to the last item calls PagingableListener.onLoadMoreItems once and shows the
 * load-more footer until onFinishLoading is called.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private final RecyclerView recyclerView;
    private BaseLoadMoreView loadMoreFooter;
    private PagingableListener pagingableListener;
    private boolean loading;
    private boolean hasMoreItems = true;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && isLastItemVisible()) {
                    startLoadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || adapter.getItemCount() == 0 || childCount == 0) {
            return false;
        }
        View last = recyclerView.getChildAt(childCount - 1);
        return recyclerView.getChildAdapterPosition(last) == adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (loading || !hasMoreItems || pagingableListener == null || isRefreshing()) {
            return;
        }
        loading = true;
        recyclerView.invalidateItemDecorations();
        pagingableListener.onLoadMoreItems();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreFooter(BaseLoadMoreView loadMoreFooter) {
        if (this.loadMoreFooter != null) {
            recyclerView.removeItemDecoration(this.loadMoreFooter);
        }
        this.loadMoreFooter = loadMoreFooter;
        recyclerView.addItemDecoration(loadMoreFooter);
    }

    public void setPagingableListener(PagingableListener pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    /** Ends a load-more round: hides the footer; with hasMoreItems false no further round starts. */
    public void onFinishLoading(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        this.loading = false;
        recyclerView.invalidateItemDecorations();
    }

    /** True while a load-more round runs (the footer is shown). */
    public boolean isLoading() {
        return loading;
    }
}
