/*
 * Shows the logged-in user's leave records as a paged list, filtered by term, deputy and a fixed
 * OperateModule of 1. onActivityCreated runs initViews, initData and initListeners in that order.
 * The first page loads only when the held list is empty. Load-more appends later pages until
 * totalPage is reached. Tapping an item opens LeaveApplyActivity for it. pageIndex, totalPage and
 * leaves are shared between the list listeners and the network callbacks, which run at different
 * times.
 */
package com.tornero.peopledeputies.ui.fragment.leave;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Leave;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.leave.LeaveApplyActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.view.CustomRefreshListView;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.LeaveAdapter;

import app.config.AppPrefs;

import java.util.ArrayList;

public class ActivityLeaveFragment extends BaseFragment {

    private CustomRefreshListView listView;
    private LeaveAdapter adapter;
    private View waitView;
    private View emptyView;

    /**
     * 1-based page number. onLoadMore increments it before a request, and the onComplete,
     * onMessage and onError callbacks each step it back by one.
     */
    private int pageIndex = 1;
    /**
     * Taken from each Pager in handlePage; it stays 0 until a page arrives, so a load-more before
     * that (pageIndex 1 becomes 2, and 2 > 0) only ends the refresh.
     */
    private long totalPage = 0;
    /**
     * Every page received is appended here and nothing in this class clears it, so the list
     * survives view recreation and initData can rebind it without a request.
     */
    private ArrayList<Leave> leaves = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first: loadData reaches requestLeaveList, which uses waitView and
        // listView, and initListeners needs listView.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        assert getView() != null;
        listView = (CustomRefreshListView) findView(R.id.lv_leave);
        emptyView = findView(R.id.empty_view);
        waitView = findView(R.id.wait_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // When the view is rebuilt while leaves still holds items, no request is made and the
        // existing items are only rebound.
        if (ListUtils.isEmpty(leaves)) {
            loadData();
        } else {
            updateView();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes leaves directly; the third argument is the fixed value 1, where
                // MeetingLeaveFragment passes its bizType.
                Intent intent = LeaveApplyActivity.createIntent(getContext(), leaves.get(position), 1);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new CustomRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the refresh indicator; no request is made and the list
                // is left unchanged.
                listView.finishRefresh();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                // With totalPage 3 and pageIndex 3, the increment gives 4 > 3, so no request is
                // sent and pageIndex stays at 4.
                if (pageIndex > totalPage) {
                    listView.finishRefresh();
                } else {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        LoginUser user = AppPrefs.getUser(getActivity());
        // With no stored user, no request is made and the loading view is never shown.
        if (user != null) {
            PagerParam pagerParam = new PagerParam();
            // Page numbers below 1 are sent as 1; for example, 0 becomes 1.
            pagerParam.setPageIndex(pageIndex < 1 ? 1: pageIndex);

            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID())
                    .put("OperateModule", 1)
                    .build();

            // The paging object is serialized to JSON and sent separately from the filter JSON.
            requestLeaveList(JsonHelper.getInstance().toJson(pagerParam), jsonParams);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        if (ListUtils.isEmpty(leaves)) {
            LoadingViewUtils.showEmpty(emptyView, listView);
        } else {
            // The adapter is built once and bound to the list; later calls hand the same leaves
            // list to setData.
            if (adapter == null) {
                adapter = new LeaveAdapter(getActivity(), leaves);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(leaves);
            }
        }
    }

    private void requestLeaveList(String pageJson, String jsonParams) {
        LoadingViewUtils.showLoading(waitView, listView, pageIndex);

        PeopleDeputiesApi.getInstance(getActivity()).getLeaveList(pageJson, jsonParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // An unchecked cast: a result of another type throws ClassCastException here,
                // before handlePage runs.
                handlePage((Pager<Leave>) result);
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hideLoading(waitView, listView, pageIndex);
                pageIndex--;
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, listView, pageIndex);
                // A server message also shows the empty view, given the page number that was
                // requested.
                LoadingViewUtils.show(emptyView, listView, pageIndex);
                pageIndex--;
                listView.finishRefresh();
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception exception) {
                LoadingViewUtils.hideLoading(waitView, listView, pageIndex);
                pageIndex--;
                listView.finishRefresh();
                NetworkErrorHandler.reportNetworkError(getActivity(), exception);
            }

            public void handlePage(Pager<Leave> result) {
                LoadingViewUtils.hideLoading(waitView, listView, pageIndex);
                // Items are appended with no duplicate check, so a page delivered twice would
                // appear twice.
                leaves.addAll(result.getPageItems());
                // Refreshed on every page and read by onLoadMore as the upper bound.
                totalPage = result.getTotalPage();
                updateView();
                listView.finishRefresh();
            }
        });
    }
}
