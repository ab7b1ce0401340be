/*
 * Toggles a pair of views so that exactly one is visible, and sets the other to GONE so it takes
 * no layout space. Every named variant forwards to show or hide, only reordering or renaming the
 * two views.
 */
package com.tornero.peopledeputies.utils;

import android.view.View;

/**
 * 加载/空/内容视图切换：show 系列显示第一个、隐藏第二个；hide 系列相反。
 * 带页码的重载只在第一页（pageIndex <= 1）时切换，加载更多时列表保持显示。
 */
public class LoadingViewUtils {

    public static void show(View shown, View hidden) {
        shown.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
    }

    /**
     * Same result as show with the arguments swapped: hide(a, b) equals show(b, a).
     */
    public static void hide(View hidden, View shown) {
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
    }

    public static void show(View shown, View hidden, long pageIndex) {
        // For example, pageIndex 0 or 1 switches the views, while pageIndex 2 leaves both as they
        // are, so a list already on screen stays while a later page loads.
        if (pageIndex <= 1) {
            show(shown, hidden);
        }
    }

    public static void hide(View hidden, View shown, long pageIndex) {
        if (pageIndex <= 1) {
            hide(hidden, shown);
        }
    }

    public static void showLoading(View loadingView, View contentView) {
        show(loadingView, contentView);
    }

    public static void hideLoading(View loadingView, View contentView) {
        hide(loadingView, contentView);
    }

    public static void showLoading(View loadingView, View contentView, long pageIndex) {
        show(loadingView, contentView, pageIndex);
    }

    public static void hideLoading(View loadingView, View contentView, long pageIndex) {
        hide(loadingView, contentView, pageIndex);
    }

    public static void showHide(View shown, View hidden) {
        show(shown, hidden);
    }

    public static void hideShow(View hidden, View shown) {
        hide(hidden, shown);
    }

    public static void showView(View shown, View hidden) {
        show(shown, hidden);
    }

    public static void hideView(View hidden, View shown) {
        hide(hidden, shown);
    }

    public static void showViewHideOther(View shown, View other) {
        show(shown, other);
    }

    public static void hideViewShowOther(View hidden, View other) {
        hide(hidden, other);
    }

    public static void showEmpty(View emptyView, View contentView) {
        show(emptyView, contentView);
    }

    /**
     * Hides the empty view and shows the content view, the reverse of showEmpty.
     */
    public static void showContent(View emptyView, View contentView) {
        hide(emptyView, contentView);
    }
}
