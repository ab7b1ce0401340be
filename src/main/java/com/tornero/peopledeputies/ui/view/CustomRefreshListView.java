/*
 * ListView that draws its pull-to-refresh and load-more hints inside its own padding rather than
 * in extra rows. Dragging down from the top grows the top padding. Releasing past headerHeight
 * switches to refreshing and calls onRefresh. A scroll that comes to rest on the last row enlarges
 * the bottom padding and calls onLoadMore. The single state field lets only one of these run at a
 * time, and nothing new starts until onRefreshComplete returns it to idle. init installs the
 * scroll listener itself, so a later setOnScrollListener on this view would replace it and stop
 * load-more.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 提示文字画在上下内边距里，不添加头尾行，所以点击的position就是数据的下标。
 * 刷新或加载结束后调用onRefreshComplete()（或finishRefresh()）。
 */
public class CustomRefreshListView extends ListView {

    /**
     * A pull or a load can start only from IDLE. PULLING lasts while the finger drags, REFRESHING
     * from release until onRefreshComplete, and LOADING_MORE from reaching the bottom until
     * onRefreshComplete.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING_MORE = 3;

    private OnRefreshListener onRefreshListener;
    private int state = STATE_IDLE;

    /**
     * Padding captured at construction. The hints are added on top of these values and
     * onRefreshComplete restores them, so padding set later from outside is overwritten.
     */
    private int basePaddingTop;
    private int basePaddingBottom;
    /** 松手即刷新的下拉距离，也是刷新中提示区的高度 */
    private int headerHeight;
    /**
     * Extra bottom padding while loading more.
     */
    private int footerHeight;
    /**
     * Current extra top padding in pixels. Anything above zero makes dispatchDraw show a pull
     * hint.
     */
    private float pullOffset;
    /**
     * Screen Y of the previous touch event; each MOVE measures its delta from it.
     */
    private float lastY;
    /**
     * True once the current gesture has been taken over for pulling, until UP or CANCEL.
     */
    private boolean dragging;

    private Paint textPaint;

    public CustomRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public CustomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2 the header is 120 px and the footer 96 px.
        headerHeight = (int) (60 * density);
        footerHeight = (int) (48 * density);
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only when scrolling settles with the list idle, a listener set,
                // at least one row, and the last row visible. An empty list never loads more.
                if (scrollState == SCROLL_STATE_IDLE && state == STATE_IDLE && onRefreshListener != null
                        && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * 结束刷新或加载更多
     */
    public void onRefreshComplete() {
        // Ends either operation. If the caller never calls it, state stays non-idle and neither
        // pulling nor load-more can start again.
        state = STATE_IDLE;
        pullOffset = 0;
        setPadding(getPaddingLeft(), basePaddingTop, getPaddingRight(), basePaddingBottom);
        invalidate();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    private void startLoadMore() {
        state = STATE_LOADING_MORE;
        // The bottom padding makes room for the loading text. The scroll is posted so it runs
        // after the new padding has been laid out, bringing that space into view.
        setPadding(getPaddingLeft(), basePaddingTop, getPaddingRight(), basePaddingBottom + footerHeight);
        post(new Runnable() {
            @Override
            public void run() {
                // not smoothScrollBy: its fling would end in SCROLL_STATE_IDLE and start another load
                scrollListBy(footerHeight);
            }
        });
        // The caller already checked onRefreshListener for null.
        onRefreshListener.onLoadMore();
    }

    private boolean isAtTop() {
        // At the top means adapter position 0 is first and its top is not above the padding; an
        // empty list also counts.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPullOffset(float offset) {
        pullOffset = offset;
        // The padding uses the offset truncated to whole pixels, while pullOffset keeps the
        // fraction so slow drags still add up.
        setPadding(getPaddingLeft(), basePaddingTop + (int) offset, getPaddingRight(), basePaddingBottom);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                float dy = y - lastY;
                lastY = y;
                // Pull only from IDLE or PULLING with a listener set, when the gesture is already
                // a pull or the list is at the top, and when moving down or already pulled, so
                // moving up shrinks an open pull instead of scrolling.
                if ((state == STATE_IDLE || state == STATE_PULLING) && onRefreshListener != null
                        && (dragging || isAtTop()) && (dy > 0 || pullOffset > 0)) {
                    if (!dragging) {
                        dragging = true;
                        state = STATE_PULLING;
                        // The list stops tracking this gesture, so no row is clicked or scrolled.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The offset follows half the finger movement and is clamped at zero. At
                    // density 2 a 240 px drag reaches the 120 px threshold.
                    setPullOffset(Math.max(0, pullOffset + dy / 2));
                    // Consumed, so the list does not scroll during a pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing at 130 px with a 120 px header starts a refresh and snaps the
                    // padding to 120. Releasing at 80 px returns to idle and zero padding.
                    if (pullOffset >= headerHeight) {
                        state = STATE_REFRESHING;
                        setPullOffset(headerHeight);
                        onRefreshListener.onRefresh();
                    } else {
                        state = STATE_IDLE;
                        setPullOffset(0);
                    }
                    // Consumed, because the list already received a cancel for this gesture.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // (descent + ascent) / 2 is negative, so subtracting it moves the baseline down and
        // centres the text on the target y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // Text choice: refreshing comes first, then past the threshold, otherwise still pulling.
        if (pullOffset > 0) {
            String text;
            if (state == STATE_REFRESHING) {
                text = "正在刷新...";
            } else if (pullOffset >= headerHeight) {
                text = "松开刷新";
            } else {
                text = "下拉刷新";
            }
            // Centred in the pulled-open space just below the original top padding.
            canvas.drawText(text, getWidth() / 2f, basePaddingTop + pullOffset / 2 - textOffset, textPaint);
        }
        if (state == STATE_LOADING_MORE) {
            // Centred in the footer space just above the original bottom padding, at the bottom
            // edge of the view.
            canvas.drawText("正在加载...", getWidth() / 2f,
                    getHeight() - basePaddingBottom - footerHeight / 2f - textOffset, textPaint);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
