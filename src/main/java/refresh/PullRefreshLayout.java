/*
 * Adds load-more to SwipeRefreshLayout. After inflation it moves the layout's children into one
 * FrameLayout together with a small progress bar, and watches the RecyclerView with id
 * recycler_view. Pull-down refresh stays with the parent and is bridged to the same listener. The
 * flags loadingMore and noMoreData gate further onLoadMore calls, so the listener must call
 * finishLoadMore after each page and setNoMoreData(true) when the data runs out.
 */
package refresh;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tornero.peopledeputies.R;

/**
 * 下拉刷新、滑到列表底部加载更多的布局。
 * 布局里的子View（列表 R.id.recycler_view、空数据 R.id.empty_view 等）被放进同一个 FrameLayout，
 * 下拉刷新由 SwipeRefreshLayout 完成；列表滑到底部时回调 onLoadMore，直到 setNoMoreData(true)。
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    // Named in full: the inherited SwipeRefreshLayout.OnRefreshListener would hide an import.
    private listener.OnRefreshListener onRefreshListener;
    private RecyclerView recyclerView;
    private ProgressBar loadMoreView;

    /** 父类自己加入的子View（刷新圆圈）个数，其后的都是布局里的子View */
    private int ownChildCount;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean loadingMore;
    private int touchSlop;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read right after super, so only the refresh circle the parent adds in its constructor is
        // counted. The layout's own children are added later.
        ownChildCount = getChildCount();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The parent holds only one listener, and this bridge takes that slot. Calling the
        // inherited setOnRefreshListener with a SwipeRefreshLayout listener would replace the
        // bridge, and onRefresh would no longer reach the listener set below.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullRefreshLayout.this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // SwipeRefreshLayout moves only one child, so the laid-out children share one FrameLayout.
        FrameLayout content = new FrameLayout(getContext());
        while (getChildCount() > ownChildCount) {
            View child = getChildAt(ownChildCount);
            // Each child is removed before it is added, because a View can have only one parent.
            // The same index is read again each time, as the next child slides into it.
            removeViewAt(ownChildCount);
            content.addView(child);
        }
        loadMoreView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        loadMoreView.setVisibility(GONE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        loadMoreView.setPadding(padding, padding, padding, padding);
        // Added after the moved children, so the FrameLayout draws it on top of them, at the
        // bottom centre.
        content.addView(loadMoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = (RecyclerView) content.findViewById(R.id.recycler_view);
        // Without a list of that id no scroll listener is set and checkLoadMore always returns
        // early, so load-more never fires.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Only scrolling toward the end of the list (dy > 0) can bring it to its end.
                    if (dy > 0) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Keeps layout_gravity and margins of the children for the FrameLayout they move into.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // While the list is hidden (empty view shown) the pull always refreshes.
        return recyclerView != null && recyclerView.getVisibility() == VISIBLE
                && recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag on a list that cannot scroll further (also one shorter than the
                // screen) asks for the next page.
                if (downY - ev.getY() > touchSlop) {
                    // For example, with a slop of 16 px, a finger going down at y 800 and up at y
                    // 700 moves 100 > 16, so the end is checked.
                    checkLoadMore();
                }
                break;
        }
        // The event always reaches the parent afterward, so the refresh gesture and list scrolling
        // work as before.
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        // canScrollVertically(1) is true while rows remain below. The call therefore goes ahead
        // only at the end of a visible list, with no refresh and no load already running.
        if (onRefreshListener == null || !loadMoreEnabled || noMoreData || loadingMore || isRefreshing()
                || recyclerView == null || recyclerView.getVisibility() != VISIBLE
                || recyclerView.canScrollVertically(1)) {
            return;
        }
        // Set before the callback, so scroll events that arrive while the page loads return early.
        // It stays set until finishLoadMore.
        loadingMore = true;
        loadMoreView.setVisibility(VISIBLE);
        onRefreshListener.onLoadMore(this);
    }

    public void setOnRefreshListener(listener.OnRefreshListener refreshListener) {
        this.onRefreshListener = refreshListener;
    }

    /**
     * 为 true 时不再回调 onLoadMore
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void finishRefresh() {
        // Does not reset noMoreData: after a refresh reloads the first page, the caller clears it
        // with setNoMoreData(false) if more pages exist.
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
        // loadMoreView exists only after onFinishInflate, so the null check lets this method be
        // called earlier.
        if (loadMoreView != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    /**
     * 显示刷新动画并回调 onRefresh
     */
    public void autoRefresh() {
        // SwipeRefreshLayout's setRefreshing only shows the spinner and does not call its
        // listener, so the listener is called here directly.
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void setColorSchemes(@ColorRes int... colors) {
        setColorSchemeResources(colors);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }
}
