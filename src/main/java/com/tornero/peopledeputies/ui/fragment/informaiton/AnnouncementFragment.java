/*
 * Shows the stored user's announcements as a paged list. onActivityCreated runs initViews,
 * initData and initListeners in that order. initViews creates the PagedListHelper, whose page
 * requests go to loadPage. initData builds the adapter over the announcements list, hands both to
 * the helper and asks for the first page. loadPage turns the user's DeputyID and the page index
 * into a request, and each callback in requestAnnouncements hides the loading view and reports the
 * result or the failure back to the helper for the page and mode that asked for it.
 */
package com.tornero.peopledeputies.ui.fragment.informaiton;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Announcement;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.information.AnnouncementActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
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
 * 公告列表Fragment
 */
public class AnnouncementFragment extends BaseFragment
{
    private static final String TAG = "AnnouncementFragment";

    private View waitView;

    private View refreshLayoutView;

    private BaseListAdapter<Announcement> adapter;

    private PagedListHelper listHelper;

    /**
     * The same list object is handed to both the adapter and the helper. The click handler indexes
     * into it by row position, so it has to stay the list the adapter is showing.
     */
    private ArrayList<Announcement> announcements = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_announcement, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // initViews must come first: initData uses listHelper, waitView and refreshLayoutView,
        // which are only set there, so swapping the calls would throw a NullPointerException at
        // listHelper.setData.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Java assertions only run when they are enabled, so this line cannot be relied on as a
        // null check.
        assert getView() != null;
        waitView = findView(R.id.wait_view);
        refreshLayoutView = findView(R.id.smart_refresh_layout_view);
        // The helper calls back with a page index and a mode. Both are passed unchanged to
        // loadPage and later returned to the helper with the result.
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

        // The wait view is shown before the first request and stays until one of the request
        // callbacks hides it.
        initLoading();

        adapter = new BaseListAdapter<Announcement>(announcements, R.layout.lv_announcement_item)
        {
            @Override
            protected void convert(BaseViewHolder holder, Announcement item, int position)
            {
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_date, item.getDate());
                // Types 1 to 5 each put the type name on a different coloured dot; for example,
                // type 3 shows the name on the red point drawable. Any other value sets neither
                // text nor background on tv_type in this call.
                int type = item.getType();
                if (type == 1) {
                    holder.setText(R.id.tv_type, item.getAnnounceTypeName());
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.design_orange_point);
                } else if (type == 2) {
                    holder.setText(R.id.tv_type, item.getAnnounceTypeName());
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.design_bule_point);
                } else if (type == 3) {
                    holder.setText(R.id.tv_type, item.getAnnounceTypeName());
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.design_red_point);
                } else if (type == 5) {
                    holder.setText(R.id.tv_type, item.getAnnounceTypeName());
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.design_sky_bule_point);
                } else if (type == 4) {
                    holder.setText(R.id.tv_type, item.getAnnounceTypeName());
                    holder.setBackgroundRes(R.id.tv_type, R.drawable.design_pink_point);
                }
                // Unread items show the red spot. Read ones set it to GONE, so it takes no layout
                // space.
                if(!item.isRead()) {
                    holder.setVisibility(R.id.iv_red_spot, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_red_spot, View.GONE);
                }
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read flag is changed only on the in-memory item here. updateItem is called
                // before the detail screen opens, so the helper can redraw that row without its
                // red spot.
                Announcement data = announcements.get(position);
                data.setRead(true);
                listHelper.updateItem(announcements.get(position));
                AnnouncementActivity.start(getActivity(), announcements.get(position));
            }
        });
        // setData must run before loadFirstPage so that the first page's result has a list and
        // adapter to fill.
        listHelper.setData(announcements, adapter);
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
     * The page index is sent as it is. With no stored user, nothing is requested and
     * the loading view and the helper's load state are left as they are.
     */
    protected void loadPage(long pageIndex, int mode)
    {
        super.loadData();

        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null)
        {
            // The JSON body carries only DeputyID; the page index travels separately in
            // PagerParam.
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .build();

            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);

            requestAnnouncements(params, pagerParam, pageIndex, mode);
        }
    }

    /**
     * pageIndex and mode are captured here, so each response is reported against the page and mode
     * that asked for it.
     */
    private void requestAnnouncements(String params, PagerParam pagerParam, final long pageIndex, final int mode)
    {
        PeopleDeputiesApi.getInstance(getActivity()).getAnnouncementList(params, pagerParam, new PeopleDeputiesApi.ResultCallback()
        {
            @Override
            public void onSuccess(Object responseData)
            {
                // The API is expected to return a Pager of Announcement here. Any other type fails
                // this unchecked cast with a ClassCastException.
                handlePager((Pager<Announcement>) responseData);
            }

            @Override
            public void onComplete(Object responseData)
            {
                // The loading view is also hidden in each outcome callback, so calling hide again
                // here only repeats that step.
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
            }

            public void handlePager(Pager<Announcement> pager)
            {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                listHelper.onPageLoaded(pageIndex, mode, pager);
            }

            @Override
            public void onMessage(String messages)
            {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                // A server message ends the helper's pending load for this mode without passing
                // any page, and the text is shown as a toast.
                listHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), messages);
            }

            @Override
            public void onError(Exception e)
            {
                LoadingViewUtils.hideLoading(waitView, refreshLayoutView);
                // A failure resets the helper's load for this mode, the same as for a server
                // message, and then hands the exception to the shared network error reporter.
                listHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }
}
