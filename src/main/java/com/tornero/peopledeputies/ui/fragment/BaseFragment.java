/*
 * Supplies empty hooks that subclasses override as needed and call themselves, plus two identical
 * view lookups.
 */
package com.tornero.peopledeputies.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：子类在onActivityCreated中按需依次调用这些初始化步骤
 */
public class BaseFragment extends Fragment {

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    protected void fetchData() {
    }

    protected void showData() {
    }

    protected void refreshViews() {
    }

    protected void refreshView() {
    }

    protected void updateView() {
    }

    protected void initLoading() {
    }

    protected void beforeLoad() {
    }

    protected void sendRequest() {
    }

    protected void showConclusion() {
    }

    protected void loadRecord() {
    }

    protected View findView(int id) {
        // Searches the fragment's root view, so it works only between onCreateView returning a
        // view and that view's destruction; at other times getView is null and this throws.
        return getView().findViewById(id);
    }

    protected View findViewById(int id) {
        return getView().findViewById(id);
    }
}
