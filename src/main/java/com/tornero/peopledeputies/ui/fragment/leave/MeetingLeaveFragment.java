/*
 * Shows a paged list of leave items filtered by the bizType passed in the fragment arguments, with
 * paging delegated to PagedListHelper. initViews creates the helper, whose page requests go
 * through loadPage and requestPage and then return to the helper through onPageLoaded or
 * finishLoad. initData builds the adapter and asks for the first page, so initViews must run
 * before it. Tapping an item opens LeaveApplyActivity for a result, and a long press can cancel an
 * existing request. After a successful apply or cancel, the affected Leave is changed in place and
 * its row is refreshed through the helper.
 */
package com.tornero.peopledeputies.ui.fragment.leave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.tornero.peopledeputies.utils.DialogUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

public class MeetingLeaveFragment extends BaseFragment {

    private static final String TAG = "MeetingLeaveFragment";

    /**
     * Read from the "Type" argument in onCreate, defaulting to 0; it is sent as BizType and passed
     * on to LeaveApplyActivity.
     */
    private int bizType; // 请假类型
    private BaseListAdapter<Leave> adapter;

    // 列表相关
    private PagedListHelper pagedListHelper;
    private View waitView;
    private View refreshLayoutView;
    private ArrayList<Leave> items = new ArrayList<>();
    /**
     * Set on item click to the instance held in items, so onActivityResult changes the very object
     * shown in the list.
     */
    private Leave selectedLeave;
    private int selectedPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; getArguments() returning null would throw here.
        bizType = getArguments().getInt("Type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leave, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData uses pagedListHelper and waitView, which initViews creates
        // and finds.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initData() {
        super.initData();
        // Shown before the adapter is built and the first page is requested, using the wait view
        // and the refresh layout.
        initLoading();
        adapter = new BaseListAdapter<Leave>(items, R.layout.lv_leave_item) {
            @Override
            protected void convert(BaseViewHolder viewHolder, Leave item, int position) {
                viewHolder.setText(R.id.tv_leave_title, item.getBizName());
                viewHolder.setText(R.id.tv_leave_time, item.getTime());
                viewHolder.setText(R.id.tv_already_leave, item.getCheckStatusName());

                // BizType 2 gets the meeting icon; any other value gets the activity icon.
                if (item.getBizType() == 2) {
                    viewHolder.setImageRes(R.id.iv_leave_local, R.mipmap.ic_meeting);
                } else {
                    viewHolder.setImageRes(R.id.iv_leave_local, R.mipmap.ic_active);
                }
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                selectedLeave = items.get(position);

                Intent intent = LeaveApplyActivity.createIntent(getContext(),
                        items.get(position), bizType);
                // Request code 1 is the value onActivityResult checks before updating
                // selectedLeave.
                startActivityForResult(intent, 1);
            }
        }).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on an item with a leave request offers to cancel it.
                final Leave leave = items.get(position);
                // Items without a LeaveID get no dialog, but the press is still consumed.
                if (!TextUtils.isEmpty(leave.getLeaveID())) {
                    DialogUtils.showTipDialog(getActivity(), getString(R.string.leave_cancel), new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            cancelLeave(leave);
                        }
                    });
                }
                // Returning true marks the long press as handled, so a long press does not also
                // count as a tap.
                return true;
            }
        });

        // The items list that the click handlers index is handed to the helper along with the
        // adapter before the first page is requested.
        pagedListHelper.setData(items, adapter);
        pagedListHelper.loadFirstPage();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.showEmpty(waitView, refreshLayoutView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshLayoutView = findView(R.id.smart_refresh_layout_view);

        // The helper is created here, and each page request it makes goes to loadPage with the
        // page number and request type.
        pagedListHelper = new PagedListHelper(getActivity(), refreshLayoutView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int requestType) {
                loadPage(pageIndex, requestType);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    private void cancelLeave(Leave leave) {
        LoginUser user = AppPrefs.getUser(getActivity());
        // Only the CheckID is sent; the stored user is checked only to make sure someone is logged
        // in, and nothing is sent otherwise.
        if (user != null) {
            String param = new JsonParams.JsonParamsBuilder()
                    .put("CheckID", leave.getCheckID())
                    .build();

            requestCancel(param, leave);
        }
    }

    private void requestCancel(String jsonParams, final Leave leave) {
        // The wait dialog is dismissed in onMessage, onError or on success; onComplete leaves it
        // alone.
        WaitDialogUtils.showWaitDialogSimple(getActivity());
        PeopleDeputiesApi.getInstance(getActivity()).cancelLeave(jsonParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String and shown as the toast text.
                handleCancelSuccess((String) result);
            }

            @Override
            public void onComplete(Object result) { }

            @Override
            public void onMessage(String message) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception exception) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                NetworkErrorHandler.reportNetworkError(getActivity(), exception);
            }

            public void handleCancelSuccess(String message) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToast(getActivity(), message);
                // Clearing LeaveID means a later long press on this item offers no cancel; the
                // status is reset to 0 with no name, and only this row is refreshed, with no
                // reload.
                leave.setLeaveID(null);
                leave.setCheckStatus(0);
                leave.setCheckStatusName(null);
                pagedListHelper.updateItem(leave);
            }
        });
    }

    /**
     * 加载一页数据
     */
    protected void loadPage(long pageIndex, int requestType) {
        // Calls the base class loadData hook, not a load method of this class.
        super.loadData();
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            PagerParam pagerParam = new PagerParam();
            // Page numbers below 1 are sent as 1; for example, 0 becomes 1.
            pagerParam.setPageIndex(pageIndex < 1 ? 1: pageIndex);

            // Unlike ActivityLeaveFragment, the filter also carries RoleType and BizType.
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID())
                    .put("RoleType", user.getRoleType())
                    .put("BizType", bizType)
                    .build();

            requestPage(JsonHelper.getInstance().toJson(pagerParam), jsonParams, pageIndex, requestType);
        }
    }

    /**
     * pageIndex and requestType are final so the callbacks can report back to the helper for the
     * same request that was made.
     */
    private void requestPage(String pageJson, String jsonParams, final long pageIndex, final int requestType) {
        PeopleDeputiesApi.getInstance(getActivity()).getLeaveList(pageJson, jsonParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handlePage((Pager<Leave>) result);
            }

            @Override
            public void onComplete(Object result) {
                // This only hides the wait view. Ending the helper's load is left to onMessage,
                // onError and onPageLoaded.
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                pagedListHelper.finishLoad(requestType);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception exception) {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                pagedListHelper.finishLoad(requestType);
                NetworkErrorHandler.reportNetworkError(getActivity(), exception);
            }

            public void handlePage(Pager<Leave> result) {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                // The helper receives the page number and request type that were requested,
                // together with the Pager.
                pagedListHelper.onPageLoaded(pageIndex, requestType, result);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful submit, the chosen item is updated in place: it is marked submitted
        // and labelled as pending approval. The list is then fetched again, so that the item
        // carries the request's LeaveID and CheckID and a long press can cancel it at once.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Relies on selectedLeave having been set by an item click in this instance; if it is
            // null, this line throws.
            selectedLeave.setSubmit(true);
            selectedLeave.setCheckStatusName("待审批");
            pagedListHelper.updateItem(selectedLeave);
            pagedListHelper.loadFirstPage();
        }
    }
}
