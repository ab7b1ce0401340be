/*
 * Lists sign-in entries for the stored deputy page by page, filtered by a type taken from the
 * fragment arguments. PagedListHelper requests each page through onPageRequested. loadPage builds
 * the filter from the stored user and the type, adds a PagerParam, and sends both with
 * PeopleDeputiesApi.getSignList. Results go back to the helper with the index and mode it asked
 * for, while failures end the load with finishLoad and show a message. Tapping a row opens
 * SignActivity with that entry's RegID and the same type.
 */
package com.tornero.peopledeputies.ui.fragment.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.SignBean;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.sign.SignActivity;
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

public class SignTodayFragment extends BaseFragment {
    private View waitView;
    private View refreshView;

    private BaseListAdapter<SignBean> adapter;
    private PagedListHelper refreshHelper;
    private ArrayList<SignBean> signs = new ArrayList<SignBean>();

    /**
     * Filter sent as "Type" and passed on to SignActivity; onCreate overwrites it with the
     * argument value.
     */
    private int type = 1;

    public SignTodayFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when "Type" is absent, so the initial 1 is replaced either way;
        // getArguments() must not be null.
        type = getArguments().getInt("Type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData uses refreshHelper and the loading views set up in initViews and starts loading
        // at once, so initViews must run first.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshView = findView(R.id.smart_refresh_layout_view);
        refreshHelper = new PagedListHelper<SignBean>(getActivity(), refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int mode) {
                loadPage(pageIndex, mode);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        initLoading();
        adapter = new BaseListAdapter<SignBean>(signs, R.layout.lv_sign_item) {
            @Override
            protected void convert(BaseViewHolder helper, SignBean item, int position) {
                helper.setText(R.id.tv_sign_title, item.getBizName());
                helper.setText(R.id.tv_sign_time, item.getBizTimeRange());
                // The count line appears only for a non-zero count, e.g. a count of 3 fills the
                // sign_count format string's placeholder with 3. INVISIBLE hides the line but
                // keeps its space in the row.
                if (item.getSignInCount() != 0) {
                    helper.setVisibility(R.id.tv_sign_times, View.VISIBLE);
                    helper.setText(R.id.tv_sign_times,
                            String.format(getActivity().getString(R.string.sign_count),
                                    item.getSignInCount()));
                } else {
                    helper.setVisibility(R.id.tv_sign_times, View.INVISIBLE);
                }

                // Only the two known biz types choose an icon; for any other type no image is set
                // in this call.
                if (item.getBizType() == SignBean.TYPE_ACTIVITY) {
                    helper.setImageRes(R.id.iv_sign_local, R.mipmap.ic_active);
                } else if (item.getBizType() == SignBean.TYPE_MEETING) {
                    helper.setImageRes(R.id.iv_sign_local, R.mipmap.ic_meeting);
                }
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes signs directly, the same list the helper and adapter
                // share.
                SignActivity.start(getContext(), signs.get(position).getRegID(), type);
            }
        });
        refreshHelper.setDataWithDividerRes(signs, adapter, R.drawable.divider_drawable_thick_gray);
        // The first page is requested through the helper, which calls loadPage via
        // onPageRequested.
        refreshHelper.loadFirstPage();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * The page index is sent as PagerParam JSON, separate from the filter; without a stored user
     * nothing is sent and no callback runs.
     */
    protected void loadPage(long pageIndex, int mode) {
        super.loadRecord();
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        if (loginUser != null) {
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("TermID", loginUser.getTermID())
                    .put("Type", type)
                    .put("RoleType", loginUser.getRoleType())
                    .build();

            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            requestSigns(params, JsonHelper.getInstance().toJson(pagerParam), pageIndex, mode);
        }
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.show(waitView, refreshView);
    }

    private void requestSigns(String request, String pager, final long pageIndex, final int mode) {
        PeopleDeputiesApi.getInstance(getActivity()).getSignList(request, pager, new PeopleDeputiesApi.ResultCallback<Pager<SignBean>>() {
            @Override
            public void onSuccess(Pager<SignBean> listPager) {
                LoadingViewUtils.hide(waitView, refreshView);
                // The same pageIndex and mode the helper asked with go back alongside the received
                // Pager.
                refreshHelper.onPageLoaded(pageIndex, mode, listPager);
            }

            @Override
            public void onComplete(Object result) {
                // Only hides the loading views; finishLoad is called only on the message and error
                // paths.
                LoadingViewUtils.hide(waitView, refreshView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hide(waitView, refreshView);
                // Ends the pending load for this mode before the toast, so the helper is not left
                // waiting on a request that produced no page.
                refreshHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hide(waitView, refreshView);
                refreshHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }
}
