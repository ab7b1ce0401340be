/*
 * Lists the progress entries of one activity. The ID of the activity passed in the "Active"
 * argument is sent to getActiveSituation. The returned list is kept in situations and rendered by
 * refreshViews, with LoadingViewUtils switching among the wait view, the empty view and the list.
 * When the view is created again while the list is still held and non-empty, no request is made
 * and the kept list is shown.
 */
package com.tornero.peopledeputies.ui.fragment.active;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.bean.ActiveSituation;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.ActiveSituationAdapter;

import java.util.ArrayList;

/**
 * 活动进展情况
 */
public class ActiveSituationFragment extends BaseFragment {

    /**
     * Read from the arguments in loadData; when null, an empty ActivityID is sent.
     */
    private Active active;
    private ListView listView;
    private View waitView, emptyView;

    private ActiveSituationAdapter adapter;
    /**
     * Holds the last successful result; it outlives view re-creation while the fragment instance
     * lives, which lets initData skip the request.
     */
    private ArrayList<ActiveSituation> situations;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_situation, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs first because initData may call refreshViews, which uses the bound views.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findView(R.id.lv_active_situation);
        waitView = findView(R.id.wait_view);
        emptyView = findView(R.id.empty_view);
    }

    @Override
    protected void initData() {
        super.initData();
        // A null or empty list triggers a request, so an activity with no entries is requested
        // again each time the view is created.
        if (ListUtils.isEmpty(situations)) {
            //加载数据
            loadData();
        } else {
            refreshViews();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Arguments are read on each load; the fragment must have been created with an arguments
        // Bundle.
        active = (Active) getArguments().getSerializable("Active");
        String params = new JsonParams.JsonParamsBuilder()
                .put("ActivityID", active == null ? "" : active.getId())
                .build();
        requestSituations(params);
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        // Null and empty results both show the empty view; the list keeps whatever adapter it
        // already had.
        if (ListUtils.isEmpty(situations)) {
            //显示空视图
            LoadingViewUtils.show(emptyView, listView);
        } else {
            // An adapter is created once for each list view, and later results only swap its data.
            if (listView.getAdapter() == null) {
                adapter = new ActiveSituationAdapter(getActivity(), situations);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(situations);
            }
        }
    }

    private void requestSituations(String params) {
        // The wait view is shown before the call and hidden again in every callback.
        LoadingViewUtils.show(waitView, listView);
        PeopleDeputiesApi.getInstance(getActivity()).getActiveSituation(params, new PeopleDeputiesApi.ResultCallback<ArrayList<ActiveSituation>>() {
            @Override
            public void onSuccess(ArrayList<ActiveSituation> result) {
                LoadingViewUtils.hide(waitView, listView);
                // Stored before the isAdded check, so the data is kept for the next view creation
                // even if the response arrives while the fragment is detached.
                situations = result;
                if (isAdded()) {
                    refreshViews();
                }
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hide(waitView, listView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hide(waitView, listView);
                // On a server message or error, the kept situations are left unchanged and the
                // empty view is shown.
                LoadingViewUtils.show(emptyView, listView);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hide(waitView, listView);
                LoadingViewUtils.show(emptyView, listView);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }


}
