/*
 * Shows a paged list of proposals for the stored user and opens a detail screen when a row is
 * tapped. onActivityCreated runs initView, which builds the paging helper, then initData, which
 * builds the row adapter and asks for the first page. The helper calls loadPage for each page it
 * wants. loadPage builds the request JSON from the stored user and the "ProposalType" argument,
 * and requestPage sends it. The response callbacks hide the wait view and either hand the page to
 * the helper or end its loading state. The proposals list is shared by the adapter, the helper and
 * the row click listener.
 */
package com.tornero.peopledeputies.ui.fragment.proposal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.proposal.ProposalLookActivity;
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

/**
 * Description：议案
 */
public class ProposalTotalFragment extends BaseFragment {
    private static final String TAG = "ProposalTotalFragment";

    private View waitView;
    private View refreshLayoutView;
    /**
     * Set from the "ProposalType" argument in onCreate and sent as "ProposalDetailType" with every
     * page request.
     */
    private int proposalType;
    private PagedListHelper pullRefreshHelper;
    /**
     * Backing list for the adapter; initData hands the same instance to the paging helper, and the
     * click listener indexes into it.
     */
    private ArrayList<Proposal> proposals = new ArrayList<>();
    private BaseListAdapter<Proposal> adapter;

    /**
     * Every caller gets a new instance; the context argument is not used. The caller must set the
     * arguments before onCreate reads "ProposalType".
     */
    public static ProposalTotalFragment getInstance(Context context) {
        return new ProposalTotalFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a missing "ProposalType" is sent as
        // type 0 rather than failing here.
        proposalType = getArguments().getInt("ProposalType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_suggest, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initView creates the views and pullRefreshHelper, and initData then
        // uses both.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();

        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshLayoutView = findView(R.id.smart_refresh_layout_view);

        // The helper supplies the page index and request type, and they reach requestPage
        // unchanged so the response is reported against the same load.
        pullRefreshHelper = new PagedListHelper(getActivity(), refreshLayoutView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int requestType) {
                loadPage(pageIndex, requestType);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Shows the wait view before the first page is requested; each response callback hides it
        // again.
        initLoading();

        adapter = new BaseListAdapter<Proposal>(proposals, R.layout.lv_suggest_item) {
            @Override
            protected void convert(BaseViewHolder helper, Proposal item, int position) {
                // Html.fromHtml renders markup in the proposal name, as it also does for the
                // status below, instead of showing raw tags.
                helper.setText(R.id.tv_title, Html.fromHtml(item.getProposalName()));
                // A null or empty value becomes "", because String.format prints a null %s as
                // "null"; a null leader gives "领衔人：" rather than "领衔人：null". The two lines below
                // use the same guard.
                helper.setText(R.id.tv_lead_people, String.format("领衔人：%s",
                                TextUtils.isEmpty(item.getLeaderName()) ? "" : item.getLeaderName()));
                helper.setText(R.id.tv_bill_type, String.format("一级分类：%s",
                        TextUtils.isEmpty(item.getProposalCategoryTypeLv1()) ? "" : item.getProposalCategoryTypeLv1()));
                helper.setText(R.id.tv_bill_code, String.format("议案编号：%s",
                        TextUtils.isEmpty(item.getCode()) ? "" : item.getCode()));
                // The submit time is shown exactly as received, with no formatting.
                helper.setText(R.id.tv_time, item.getSubmitTime());
                helper.setText(R.id.tv_state, Html.fromHtml(item.getStatus()));
                // Adopt types 1, 2 and 3 show grades A, B and C, and any other value, such as 0,
                // hides the grade. INVISIBLE keeps the grade's space in the row. Each branch sets
                // visibility itself, so what a row showed for an earlier item has no effect.
                switch (item.getAdoptType()) {
                    case 1:
                        helper.setVisibility(R.id.tv_grade, View.VISIBLE);
                        helper.setText(R.id.tv_grade, "A");
                        break;

                    case 2:
                        helper.setVisibility(R.id.tv_grade, View.VISIBLE);
                        helper.setText(R.id.tv_grade, "B");
                        break;

                    case 3:
                        helper.setVisibility(R.id.tv_grade, View.VISIBLE);
                        helper.setText(R.id.tv_grade, "C");
                        break;

                    default:
                        helper.setVisibility(R.id.tv_grade, View.INVISIBLE);
                        break;
                }
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into proposals, the same list the
                // adapter draws from.
                ProposalLookActivity.start(getActivity(), proposals.get(position));
            }
        });

        // setData runs before loadFirstPage, so the helper already has the list and adapter when
        // the first page is requested.
        pullRefreshHelper.setData(proposals, adapter);
        pullRefreshHelper.loadFirstPage();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.show(waitView, refreshLayoutView);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private void loadPage(long pageIndex, int requestType) {
        // When no user is stored, no request is sent for this page.
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        if (loginUser != null) {
            ProposalParam proposalParam = new ProposalParam();
            proposalParam.setDeputyID(loginUser.getDeputyID());
            proposalParam.setProposalType(proposalType);
            // Only this JSON and the pager JSON go to the server. The IDs and role come from the
            // stored user, and the detail type comes from the fragment arguments.
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("TermID", loginUser.getTermID())
                    .put("ProposalDetailType", proposalType)
                    .put("RoleType", loginUser.getRoleType())
                    .build();

            PagerParam pagerParam = new PagerParam();
            // The page index the helper asked for is serialized into the pager JSON.
            pagerParam.setPageIndex(pageIndex);

            String pageParams = JsonHelper.getInstance().toJson(pagerParam);

            requestPage(jsonParams, pageParams, pageIndex, requestType);

        }
    }

    private void requestPage(String jsonParams, String pageParams, long pageIndex, int requestType) {
        PeopleDeputiesApi.getInstance(getActivity()).getProposalPage(jsonParams, pageParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onMessage(String msg) {
                LoadingViewUtils.hide(waitView, refreshLayoutView);
                // The message and error paths both call finishLoad with the same requestType. The
                // success path instead passes the page to onPageLoaded.
                pullRefreshHelper.finishLoad(requestType);
                ToastUtils.showToast(getActivity(), msg);
            }

            public void showPager(Pager<Proposal> pager) {
                LoadingViewUtils.hide(waitView, refreshLayoutView);
                // pageIndex and requestType are captured from the request, so the helper gets back
                // the values it asked for.
                pullRefreshHelper.onPageLoaded(pageIndex, requestType, pager);
            }

            @Override
            public void onComplete(Object result) {
                // The completion path only hides the wait view and leaves the helper's state
                // alone.
                LoadingViewUtils.hide(waitView, refreshLayoutView);
            }

            @Override
            public void onSuccess(Object result) {
                // The cast only checks at runtime that result is a Pager; the Proposal element
                // type is not checked.
                showPager((Pager<Proposal>) result);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hide(waitView, refreshLayoutView);
                pullRefreshHelper.finishLoad(requestType);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }

}
