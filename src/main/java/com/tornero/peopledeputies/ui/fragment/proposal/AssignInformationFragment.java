/*
 * Shows the list of assigned-information records for one proposal. `onActivityCreated` finds the
 * views, loads the data, then binds listeners. `loadData` goes to the server only while
 * `assignedList` is still null. Otherwise it rebinds the stored list. The request uses the
 * logged-in user's deputy ID, the "ProposalID" argument and detail type 2. Its success callback
 * stores the result in `assignedList` and calls `showData` only while the fragment is still added.
 * `showData` either reveals the empty view or creates or updates the adapter.
 */
package com.tornero.peopledeputies.ui.fragment.proposal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.AssignedInformation;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.AssignedInformationAdapter;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 分配信息页面.
 */
public class AssignInformationFragment extends BaseFragment {

    private ListView listView;
    private View emptyView;
    private View waitView;

    private AssignedInformationAdapter adapter;
    /**
     * Null means no response has arrived yet, which makes `loadData` request from the network. A
     * loaded list, even an empty one, is reused without refetching.
     */
    private ArrayList<AssignedInformation> assignedList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assign_information, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must be looked up first, because `loadData` can reach `showData` synchronously
        // and `showData` touches `listView` and `emptyView`.
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        assert getView() != null;
        listView = (ListView) findView(R.id.lv_assign);
        emptyView = findView(R.id.empty_view);
        waitView = findView(R.id.wait_view);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only the first load hits the network; later calls rebind the stored list.
        if (assignedList == null) {
            fetchData();
        } else {
            showData();
        }
    }

    /**
     * 从网络获取数据.
     */
    @Override
    protected void fetchData() {
        super.fetchData();

        LoginUser user = AppPrefs.getUser(getActivity());
        // Without a stored login user no request is made, and the layout stays as inflated.
        if (user != null) {
            ProposalParam param = new ProposalParam();
            param.setDeputyID(user.getDeputyID());
            param.setProposalID(getArguments().getString("ProposalID"));
            // Detail type 2 asks for assignment data; the bill information screen uses 1 for the
            // same call shape.
            param.setDetailType(2);
            requestData(param);
        }
    }

    /**
     * 绑定数据.
     */
    @Override
    protected void showData() {
        super.showData();

        // An empty result shows the empty view instead of the list, and the adapter is left
        // untouched.
        if (ListUtils.isEmpty(assignedList)) {
            LoadingViewUtils.showHide(emptyView, listView);
        } else {
            LoadingViewUtils.hideShow(waitView, listView);
            // The adapter is created and attached once; later loads hand the new list to
            // `setData`, so the `ListView` keeps the same adapter instance.
            if (adapter == null) {
                adapter = new AssignedInformationAdapter(getActivity(), assignedList);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(assignedList);
            }
        }

    }

    private void requestData(ProposalParam param) {
        LoadingViewUtils.showHide(waitView, listView);
        PeopleDeputiesApi.getInstance(getActivity()).getAssignedInformation(param, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // This is an unchecked cast, so a result of another type throws
                // `ClassCastException` here.
                onListLoaded((ArrayList<AssignedInformation>) result);
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hideShow(waitView, listView);
                LoadingViewUtils.showHide(emptyView, listView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideShow(waitView, listView);
                ToastUtils.showToast(getActivity(), message);
                LoadingViewUtils.showHide(emptyView, listView);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideShow(waitView, listView);
                // On a network error only the wait view is dismissed and the error reported. The
                // empty view is not switched in as it is in `onMessage`.
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

            public void onListLoaded(ArrayList<AssignedInformation> assignedInformations) {
                LoadingViewUtils.hideShow(waitView, listView);
                // The list is stored even when the fragment is no longer added, so a later
                // `loadData` reuses it instead of requesting again.
                assignedList = assignedInformations;
                // 此处增强逻辑，防止请求网络，而数据尚未返回，ActivityFragment已经销毁的清空
                if (isAdded()) {
                    showData();
                }
            }
        });
    }
}
