/*
 * Shows the stored user's important notices as a paged list. It follows the same call order as the
 * announcement list: initViews creates the PagedListHelper, initData binds the adapter over the
 * notices list and requests the first page, and loadPage sends each request the helper asks for.
 * Requests carry the user's DeputyID and TermID in one JSON string and the page parameters as a
 * second JSON string. The callbacks hide the loading view and report each page or failure to the
 * helper, using the page index and mode captured when that request was made.
 */
package com.tornero.peopledeputies.ui.fragment.informaiton;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ImportantNotice;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.ImportantNoticeActivity;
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
 * 重要通知Fragment
 */
public class ImportantFragment extends BaseFragment
{
    private View waitView;

    private View refreshLayoutView;

    private BaseListAdapter<ImportantNotice> adapter;

    private PagedListHelper listHelper;

    /**
     * The adapter, the helper and the click handler all share this one list, and clicks index into
     * it by row position.
     */
    private ArrayList<ImportantNotice> notices = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_important_notice, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // initData depends on listHelper and both views being set by initViews, so this order must
        // hold.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshLayoutView = findView(R.id.smart_refresh_layout_view);
        listHelper = new PagedListHelper<>(getActivity(), refreshLayoutView, new OnPageLoadListener()
        {
            @Override
            public void onPageRequested(long pageIndex, int mode)
            {
                loadPage(pageIndex, mode);
            }
        });
    }

    @Override
    protected void initData()
    {
        super.initData();

        // The loading view is shown here and is only hidden by a request callback.
        initLoading();

        adapter = new BaseListAdapter<ImportantNotice>(notices, R.layout.lv_important_notice_item)
        {
            @Override
            protected void convert(BaseViewHolder holder, ImportantNotice item, int position)
            {
                // Unread notices get a bold title and read ones a normal weight. Both branches set
                // the weight explicitly.
                if(!item.isRead()) {
                    holder.setBold(R.id.tv_title, true);
                } else {
                    holder.setBold(R.id.tv_title, false);
                }
                holder.setText(R.id.tv_title, item.getTitle());
                // replaceAll takes a regex, but "&nbsp;" has no special characters, so every
                // literal occurrence becomes a space. A null content throws here.
                holder.setText(R.id.tv_content, item.getContent().replaceAll("&nbsp;"," "));
                holder.setText(R.id.tv_time, item.getPublishTime());
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a notice does not change its read flag in this code, so its title stays
                // bold in this list.
                startActivity(ImportantNoticeActivity.createIntent(getActivity(), notices.get(position)));
            }
        });
        // The adapter has to be attached to the helper before the first page is requested.
        listHelper.setData(notices, adapter);
        listHelper.loadFirstPage();
    }

    @Override
    protected void initLoading()
    {
        super.initLoading();

        LoadingViewUtils.showLoading(waitView, refreshLayoutView);
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
    }

    /**
     * The page index is sent as it is. With no stored user, nothing is requested and the
     * loading state is not reset.
     */
    protected void loadPage(long pageIndex, int mode)
    {
        super.loadData();

        LoginUser user = AppPrefs.getUser(getContext());
        if (user != null)
        {
            String json;
            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            // Unlike the announcement request, the page parameters are serialized to a JSON string
            // here and passed to the API separately from params.
            json = JsonHelper.getInstance().toJson(pagerParam);

            // For example, the body holds a user's DeputyID and TermID together; the page index is
            // only in the json string built above.
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .build();
            requestImportantNotices(params, json, pageIndex, mode);
        }
    }

    private void requestImportantNotices(String params, String pagerParam, final long pageIndex, final int mode)
    {
        PeopleDeputiesApi.getInstance(getActivity()).getImportantNoticeList(params, pagerParam, new PeopleDeputiesApi.ResultCallback()
        {
            @Override
            public void onSuccess(Object responseData)
            {
                // This unchecked cast assumes the API returns a Pager of ImportantNotice for this
                // call.
                handlePager((Pager<ImportantNotice>) responseData);
            }

            @Override
            public void onComplete(Object responseData)
            {
                // Hiding the view again after an outcome callback has already hidden it has no
                // further effect on the list.
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            }

            public void handlePager(Pager<ImportantNotice> pager)
            {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                // Passes the page index and mode captured at request time back to the helper.
                listHelper.onPageLoaded(pageIndex, mode, pager);
            }

            @Override
            public void onMessage(String messages)
            {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                // Ends the helper's pending load for this mode with no page, then shows the
                // server's message as a toast.
                listHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), messages);
            }

            @Override
            public void onError(Exception e)
            {
                // Resets the helper's load for this mode and passes the exception to the shared
                // network error reporter.
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                listHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }
}
