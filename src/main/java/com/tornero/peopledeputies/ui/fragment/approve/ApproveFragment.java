/*
 * Lists the approval items of one approval type for the logged-in user, page by page, and opens
 * the detail screen of a tapped item. The type comes from the fragment's arguments. Each page
 * request built in loadData combines it with the stored user's term, deputy and role ids and a
 * page index, and requestList feeds the returned Pager to the paging helper, which fills items.
 * After a refresh the host ApproveActivity is asked to reload its counts, and the host can start a
 * refresh through refreshList. Each row's round tag reflects the item's owner type.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.approve.ApproveActivity;
import com.tornero.peopledeputies.ui.activitys.approve.ApproveDetailActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;
import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

public class ApproveFragment extends BaseFragment {

    public static boolean needRefresh;
    private View waitView;
    private View refreshView;
    private PagedListHelper pageHelper;

    private BaseListAdapter<Approve> adapter;

    private ArrayList<Approve> items = new ArrayList<>();

    private int approveType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when "ApproveType" is absent. The value is sent as the Type filter and is
        // also passed to the detail screen.
        approveType = getArguments().getInt("ApproveType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come before initData, which builds the adapter on items and starts the
        // first load through the helper that initView created.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshView = findView(R.id.smart_refresh_layout_view);
        pageHelper = new PagedListHelper<>(getActivity(), refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int mode) {
                // Each request from the helper arrives here with its page index and mode.
                loadData(pageIndex,  mode);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        initLoading();

        adapter = new BaseListAdapter<Approve>(items, R.layout.lv_approve_item) {
            @Override
            protected void convert(BaseViewHolder holder, Approve item, int position) {
                holder.setText(R.id.tv_person_name, item.getStartByName());
                holder.setText(R.id.tv_title, item.getBizName());
                // Owner type 1 gets the orange "请" tag and 2 the deep orange "补" tag. Any other
                // value gets the sky blue "证" tag, so a reused row keeps no earlier tag.
                switch (item.getOwnerType()) {
                    case Approve.OWNER_TYPE_LEAVE:
                        styleRequest(holder);
                        break;
                    case Approve.OWNER_TYPE_REPAIR:
                        styleSupplement(holder);
                        break;
                    default:
                        styleCertify(holder);
                        break;
                }
                holder.setText(R.id.tv_type, item.getStatusName());
            }

            private void styleCertify(BaseViewHolder holder) {
                holder.setBackgroundRes(R.id.btn_type, R.drawable.btn_circle_sky_blue);
                holder.setText(R.id.btn_type, "证");
            }

            private void styleRequest(BaseViewHolder holder) {
                holder.setBackgroundRes(R.id.btn_type, R.drawable.btn_circle_orange);
                holder.setText(R.id.btn_type, "请");
            }

            private void styleSupplement(BaseViewHolder holder) {
                holder.setBackgroundRes(R.id.btn_type, R.drawable.btn_circle_deep_orange);
                holder.setText(R.id.btn_type, "补");
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception from opening the detail screen is only printed, so a failed
                    // tap leaves the list as it is.
                    ApproveDetailActivity.start(getActivity(), approveType, items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hands items and the adapter to the helper so that pages passed to onPageLoaded are
        // shown. loadFirstPage then issues the first request through loadData.
        pageHelper.setData(items, adapter);
        pageHelper.loadFirstPage();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.showLoading(waitView, refreshView);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    protected void loadData(long pageIndex, int mode) {
        super.beforeLoad();
        // With no stored user no request is sent, and the helper receives neither a page nor
        // finishLoad.
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            String approveParam = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID())
                    .put("Type", String.valueOf(approveType))
                    .put("RoleType", user.getRoleType())
                    .build();
            // Only the page index is set on the pager parameter, which is serialized to JSON and
            // sent as the second request argument.
            PagerParam param = new PagerParam();
            param.setPageIndex(pageIndex);
            String pagerParam = JsonHelper.getInstance().toJson(param);
            requestList(approveParam, pagerParam, pageIndex, mode);
        }
    }
    private void requestList(String approveParam, String pagerParam, final long pageIndex, final int mode) {
        PeopleDeputiesApi.getInstance(getActivity()).getApproveList(approveParam, pagerParam, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The result is cast to a raw Pager, and showPager takes its items as Approve
                // rows.
                showPager((Pager) data);
            }

            public void showPager(Pager<Approve> pager) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // The helper places the page into items according to mode and ends its loading
                // state.
                pageHelper.onPageLoaded(pageIndex,  mode, pager);
                // Only mode 2 also reloads the counts, while the fragment is still added, and that
                // cast requires the host to be ApproveActivity.
                if(mode == PagedListHelper.MODE_REFRESH && isAdded()) {
                    ((ApproveActivity)getActivity()).loadCounts();
                }
            }

            @Override
            public void onComplete(Object data) {
                // This only hides the loading view. Failures end the helper's load through
                // finishLoad in onMessage and onError.
                LoadingViewUtils.hideLoading(waitView, refreshView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // finishLoad ends the helper's loading for this mode, since no page is delivered.
                // The server message is then shown as a toast.
                pageHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // Network exceptions go to the shared error reporter instead of a toast.
                pageHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

        });
    }

    /**
     * Lets the host reload the list through the helper's autoRefresh. Until initView has created
     * pageHelper, the call only logs.
     */
    public void refreshList() {
        Log.i("APPLOG", "onRefreshList: ");
        if(pageHelper != null) {
            Log.i("APPLOG", "onRefreshList: autoRefresh");
            pageHelper.autoRefresh();
        }
    }
}
