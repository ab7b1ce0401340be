/*
 * Lists the logged-in deputy's records page by page and reports a tapped record to a
 * RecordSelectListener. PagedListHelper owns the paging: loadFirstPage and later page requests
 * call onPageRequested. That call builds a request from the stored user and a PagerParam and sends
 * it through PeopleDeputiesApi. The answer, or a finishLoad on failure, goes back to the helper
 * with the same mode. The records list is shared by the adapter, the helper and the click handler,
 * and addRecord inserts a record at its head.
 */
package com.tornero.peopledeputies.ui.fragment.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ResumptionCode;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Pager;
import com.tornero.peopledeputies.module.send.PagerParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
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

public class RecordListFragment extends BaseFragment {
    private View waitView;
    private View refreshView;

    private BaseListAdapter<ResumptionCode> adapter;
    private PagedListHelper refreshHelper;

    /**
     * Backing list shared with the adapter and the helper; click positions index into it directly.
     */
    private ArrayList<ResumptionCode> records = new ArrayList<ResumptionCode>();

    /**
     * May be null, in which case taps are ignored.
     */
    private RecordSelectListener listener;

    public RecordListFragment() {
    }

    public RecordSelectListener getListener() {
        return listener;
    }

    public void setListener(RecordSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews creates refreshHelper and finds the loading views, which initData uses at
        // once, so this order has to stay.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        waitView = findView(R.id.wait_view);
        refreshView = findView(R.id.smart_refresh_layout_view);
        // The helper asks for each page. mode is passed back unchanged to onPageLoaded or
        // finishLoad so the helper knows which load is ending.
        refreshHelper = new PagedListHelper<ResumptionCode>(getActivity(), refreshView, new OnPageLoadListener() {
            @Override
            public void onPageRequested(long pageIndex, int mode) {
                loadPage(pageIndex, mode);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading state is shown before the first request and stays until one of the request
        // callbacks hides it.
        initLoading();
        adapter = new BaseListAdapter<ResumptionCode>(records, R.layout.code_item) {
            @Override
            protected void convert(BaseViewHolder helper, ResumptionCode item, int position) {
                helper.setText(R.id.tv_code_time, item.getStartTime());
                helper.setText(R.id.tv_code_title, item.getTitle());
                helper.setText(R.id.tv_code_address, item.getAddress());
                helper.setText(R.id.tv_type, item.getRecordTypeName());
            }
        }.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onRecordSelected(records.get(position));
                }
            }
        });
        // List, adapter and divider are bound to the helper before loadFirstPage asks for the
        // first page through onPageRequested.
        refreshHelper.setDataWithDividerRes(records, adapter, R.drawable.divider_drawable_thick_gray);
        refreshHelper.loadFirstPage();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Called by the helper with the page to fetch. The filter holds the stored user's DeputyID,
     * TermID and RoleType, and the page index travels separately as PagerParam JSON. Without a
     * stored user nothing is sent and no callback runs.
     */
    protected void loadPage(long pageIndex, int mode) {
        super.loadRecord();
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        if (loginUser != null) {
            String request = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("TermID", loginUser.getTermID())
                    .put("RoleType", loginUser.getRoleType())
                    .build();

            PagerParam pagerParam = new PagerParam();
            pagerParam.setPageIndex(pageIndex);
            requestRecords(request, JsonHelper.getInstance().toJson(pagerParam), pageIndex, mode);
        }
    }

    @Override
    protected void initLoading() {
        super.initLoading();
        LoadingViewUtils.show(waitView, refreshView);
    }

    private void requestRecords(String request, String pager, final long pageIndex, final int mode) {
        PeopleDeputiesApi.getInstance(getActivity()).getRecordList(request, pager, new PeopleDeputiesApi.ResultCallback<Pager<ResumptionCode>>() {
            @Override
            public void onSuccess(Pager<ResumptionCode> listPager) {
                LoadingViewUtils.hide(waitView, refreshView);
                // Hands back the same pageIndex and mode the helper requested with, together with
                // the received Pager.
                refreshHelper.onPageLoaded(pageIndex, mode, listPager);
            }

            @Override
            public void onComplete(Object result) {
                // Only hides the loading views; unlike onMessage and onError it does not call
                // finishLoad.
                LoadingViewUtils.hide(waitView, refreshView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hide(waitView, refreshView);
                // finishLoad with the requested mode ends the pending load on the helper without
                // adding items; the server's message is then shown as a toast.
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

    public void addRecord(ResumptionCode code) {
        // The helper adds the record at the start of the shown list.
        refreshHelper.addItemFirst(code);
    }

    public interface RecordSelectListener {
        void onRecordSelected(ResumptionCode record);
    }
}
