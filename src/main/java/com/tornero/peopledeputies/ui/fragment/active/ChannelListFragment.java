/*
 * Shows one activity's channels as a refreshable list and opens the attendance list of a tapped
 * channel. The Active from the arguments supplies the id sent as BizID. onActivityCreated builds
 * the paging helper, then the adapter, and asks for the first page, which runs loadData and then
 * requestList. The server's list of strings is turned into numbered rows and handed back to the
 * helper, which fills items, and the click handler reads the tapped row from that same list.
 * Loading more is switched off, so data is fetched only by the first load and by pull-to-refresh.
 */
package com.tornero.peopledeputies.ui.fragment.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Active;
import com.tornero.peopledeputies.bean.KeyValueBean;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.avtive.AttendancePersonListActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.list.BaseListAdapter;
import app.list.BaseViewHolder;
import app.list.OnPageLoadListener;
import app.list.PagedListHelper;

import java.util.ArrayList;

public class ChannelListFragment extends BaseFragment {

    private static final String TAG = "ChannelListFragment";
    private PagedListHelper pageHelper;
    private View waitView;
    private View refreshView;

    private BaseListAdapter<KeyValueBean> adapter;

    private ArrayList<KeyValueBean> items = new ArrayList<>();
    private Active active;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold an Active under the key "Active". loadData later reads its id,
        // so it has to be set before the first page is requested.
        active = (Active) getArguments().getSerializable("Active");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_deputy, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses the pageHelper it creates and starts the
        // first load through it.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        waitView = findView(R.id.wait_view);
        refreshView = findView(R.id.smart_refresh_layout_view);
        refreshView.setBackgroundColor(getResources().getColor(R.color.colorBg));
        // Each page request from the helper, whether the first load or a refresh, arrives in
        // loadData with the helper's page index and mode.
        pageHelper = new PagedListHelper<>(getActivity(), refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int mode) {
                loadData(pageIndex, mode);
            }
        });
        pageHelper.setLoadMoreEnabled(false);
        pageHelper.setColorSchemes(new int[]{R.color.colorHeader, R.color.colorBg});
    }

    @Override
    protected void initData() {
        super.initData();
        initLoading();

        adapter = new BaseListAdapter<KeyValueBean>(items, R.layout.lv_channel_item) {
            @Override
            protected void convert(BaseViewHolder holder, KeyValueBean item, int position) {
                holder.setText(R.id.tv_num, item.getValue());
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's key and value both go to the attendance list screen. The position
                // indexes items, the list the adapter was built on.
                Intent intent = AttendancePersonListActivity.createIntent(getActivity(), items.get(position).getKey(), items.get(position).getValue());
                startActivity(intent);
            }
        });
        pageHelper.setDataWithDivider(items, adapter, false);
        pageHelper.loadFirstPage();
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.showLoading(waitView, refreshView);
    }

    protected void loadData(long pageIndex, int mode) {
        super.beforeLoad();
        // The request carries only the activity id. pageIndex is not sent, so each request returns
        // the whole channel list.
        String jsonParam = new JsonParams.JsonParamsBuilder()
                .put("BizID", active.getId())
                .build();

        requestList(jsonParam, pageIndex, mode);

    }

    public interface OnIndexChangeListener {
        void onIndexChange(int index);
    }

    private void requestList(String param, final long pageIndex, final int mode) {
        PeopleDeputiesApi.getInstance(getActivity()).getChannelList(param, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showChannels((ArrayList) data);
            }

            public void showChannels(ArrayList<String> list) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                Pager<KeyValueBean> pager = new Pager<>();
                // The rows reach the items field only through pageHelper.onPageLoaded, and the
                // click handler reads that field.
                ArrayList<KeyValueBean> rows = new ArrayList<>();
                // channels are listed in reverse order, numbered from 1
                for (int i = list.size() - 1; i >= 0; i--) {
                    // For a list of three strings the loop adds the third with number "3", then
                    // the second with "2", then the first with "1", so the top row shows the
                    // highest number.
                    rows.add(new KeyValueBean(list.get(i), String.valueOf(i + 1)));
                }
                pager.setPageItems(rows);
                pageHelper.onPageLoaded(pageIndex, mode, pager);
            }

            @Override
            public void onComplete(Object data) {
                // This only hides the loading view. The helper's loading state is ended by
                // onPageLoaded on success or by finishLoad on failure.
                LoadingViewUtils.hideLoading(waitView, refreshView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // finishLoad stops the helper's loading for this mode, since no page arrives to
                // end it.
                pageHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                pageHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }

        });
    }
}
