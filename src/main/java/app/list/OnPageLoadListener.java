/*
 * Callback asking the host to fetch one page in a given load mode.
 */
package app.list;

/**
 * @name 分页加载监听器
 */
public interface OnPageLoadListener {
    void onPageRequested(long page, int mode);
}
