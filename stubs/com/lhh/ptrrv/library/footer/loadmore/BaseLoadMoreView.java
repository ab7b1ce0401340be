// Replacement for the pull-to-refresh RecyclerView library's load-more footer decoration (library not served).
package com.lhh.ptrrv.library.footer.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

/**
 * Footer shown under the last item while the host PullToRefreshRecyclerView is loading more:
 * it reserves loadMorePadding pixels below the last item and hands the drawing to
 * onDrawLoadMore.
 */
public class BaseLoadMoreView extends RecyclerView.ItemDecoration {

    protected Context mContext;
    protected RecyclerView mRecyclerView;
    private int loadMorePadding = 100;
    private String loadmoreString = "loading...";

    public BaseLoadMoreView(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    /** Draws the footer below the last visible child; subclasses paint their progress and text here. */
    protected void onDrawLoadMore(Canvas c, RecyclerView parent) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (isLoading(parent) && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = loadMorePadding;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!isLoading(parent) || parent.getChildCount() == 0) {
            return;
        }
        View last = parent.getChildAt(parent.getChildCount() - 1);
        if (parent.getChildAdapterPosition(last) == state.getItemCount() - 1) {
            onDrawLoadMore(c, parent);
        }
    }

    private boolean isLoading(RecyclerView parent) {
        ViewParent host = parent.getParent();
        return host instanceof PullToRefreshRecyclerView && ((PullToRefreshRecyclerView) host).isLoading();
    }

    public int getLoadMorePadding() {
        return loadMorePadding;
    }

    public void setLoadMorePadding(int padding) {
        this.loadMorePadding = padding;
    }

    public String getLoadmoreString() {
        return loadmoreString;
    }

    public void setLoadmoreString(String loadmoreString) {
        this.loadmoreString = loadmoreString;
    }
}
