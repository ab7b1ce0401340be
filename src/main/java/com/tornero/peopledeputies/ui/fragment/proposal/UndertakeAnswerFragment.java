/*
 * Loads one HTML section of a proposal's detail, using detail type 3, and shows it in a WebView.
 * The lifecycle runs initView, then initData, which calls loadData. loadData builds the request
 * from the stored user and the "ProposalID" argument, and loadContent sends it. On success the
 * HTML is kept in content and drawn by refreshView. A server message swaps in the empty view, and
 * a network error is reported.
 */
package com.tornero.peopledeputies.ui.fragment.proposal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ContentString;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.ProposalParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

/**
 * Description：承办答复
 */
public class UndertakeAnswerFragment extends BaseFragment {

    /**
     * HTML from the last successful load; refreshView reads it, and it is set before refreshView
     * is called.
     */
    private String content;
    private View waitView, emptyView;
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_undertake_reply, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();

        assert getView() != null;
        webView = (WebView) findView(R.id.web_view);
        waitView = findView(R.id.wait_view);
        emptyView = findView(R.id.empty_view);
    }

    @Override
    protected void initData() {
        super.initData();

        loadData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void loadData() {
        super.loadData();
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        // No request is sent and the wait view is never shown when no user is stored.
        if (loginUser != null) {
            ProposalParam proposalParam = new ProposalParam();
            proposalParam.setDeputyID(loginUser.getDeputyID());
            String proposalId = getArguments().getString("ProposalID");
            proposalParam.setProposalID(proposalId);
            // Detail type 3 selects this fragment's section; RepresentEvaluateFragment sends the
            // same request with type 4.
            proposalParam.setDetailType(3);

            loadContent(proposalParam);
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // The HTML is loaded as UTF-8 text/html with "about:blank" as its base URL.
        webView.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
    }

    private void loadContent(ProposalParam param) {
        // The wait view is shown against the WebView until one of the callbacks hides it.
        LoadingViewUtils.show(waitView, webView);
        PeopleDeputiesApi.getInstance(getActivity()).getProposalDetailHtml(param, new PeopleDeputiesApi.ResultCallback() {
            public void onContentLoaded(ContentString content) {
                LoadingViewUtils.hide(waitView, webView);
                // The HTML is stored before the isAdded check, so it is kept even when the
                // fragment is detached and the WebView is not updated.
                UndertakeAnswerFragment.this.content = content.getContent();
                if (isAdded()) {
                    refreshView();
                }
            }

            @Override
            public void onMessage(String msg) {
                LoadingViewUtils.hide(waitView, webView);
                // A server message replaces the WebView with the empty view and shows the message
                // as a toast.
                LoadingViewUtils.show(emptyView, webView);
                ToastUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete(Object result) {
                LoadingViewUtils.hide(waitView, webView);
                LoadingViewUtils.show(emptyView, webView);
            }

            @Override
            public void onSuccess(Object result) {
                onContentLoaded((ContentString) result);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hide(waitView, webView);
                // A network error is reported through the shared handler after the wait view is
                // hidden.
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }

}
