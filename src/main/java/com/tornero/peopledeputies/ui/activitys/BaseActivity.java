package com.tornero.peopledeputies.ui.activitys;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 界面基类：子类在onCreate中按需依次调用这些初始化步骤
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public void initViews() {
    }

    public void initView() {
    }

    public void initToolbar() {
    }

    public void setupToolbar() {
    }

    public void initTitleBar() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void bindData() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void setListeners() {
    }

    public void bindListeners() {
    }

    public void initLayout() {
    }

    public void initAdapter() {
    }

    public void initVariables() {
    }

    public void setupViewPager() {
    }

    public void showContent() {
    }

    public void showWaitView() {
    }

    public void updateList() {
    }

    public void refreshList() {
    }

    public void onPageResume() {
    }

    public void onStarted() {
    }

    @Override
    public void onClick(View v) {
    }
}
