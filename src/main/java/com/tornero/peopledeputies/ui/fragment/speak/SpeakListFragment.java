/*
 * Shows a paged list of topics for the stored deputy, with time, meeting name and title, and
 * reports a tapped row to a listener. PagedListHelper wraps the refresh view and calls loadPage
 * with a page index and a load mode. loadPage builds the user JSON and the pager JSON, and
 * loadTopics sends them to getTopicList. A returned Pager goes back to the helper through
 * onPageLoaded, while a message or an error ends that load through finishLoad. One topics list is
 * given to both the adapter and the helper, and addTopic lets the host insert a locally made topic
 * through the helper.
 */
package com.tornero.peopledeputies.ui.fragment.speak;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Topic;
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
import app.list.PagedListHelper;

import java.util.ArrayList;

/**
 * 发言列表（发言时间，会议名称，发言标题）
 */
public class SpeakListFragment extends BaseFragment {

    private static final String TAG = "SpeakListFragment";
    private View waitView;
    private View refreshView;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnTopicSelectedListener listener;
    /**
     * The same list instance is handed to the adapter and the helper, and click positions index
     * into it directly.
     */
    private ArrayList<Topic> topics = new ArrayList<>();
    private BaseListAdapter<Topic> adapter;
    private PagedListHelper refreshHelper;

    /**
     * Implemented by the host to receive the Topic behind a tapped row.
     */
    public interface OnTopicSelectedListener {
        void onTopicSelected(Topic topic);
    }

    public void setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.speak_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        waitView = findView(R.id.wait_view);
        refreshView = findView(R.id.smart_refresh_layout_view);
        // Each page request from the helper is routed to loadPage with its page index and mode, so
        // initViews must run before initData uses refreshHelper.
        refreshHelper = new PagedListHelper<>(getActivity(), refreshView, (pageIndex, mode) -> loadPage(pageIndex, mode));
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading overlay goes up before the first page is requested. Each API callback hides
        // it again.
        initLoading();

        // convert binds a single row from a Topic: the creation time, the meeting name and the
        // topic name.
        adapter = new BaseListAdapter<Topic>(topics, R.layout.speak_item) {
            @Override
            protected void convert(BaseViewHolder holder, Topic item, int position) {
                holder.setText(R.id.tv_speak_time, item.getCreateTime());
                holder.setText(R.id.tv_meeting_name, item.getMeetingName());
                holder.setText(R.id.tv_speak_title, item.getTopicName());
            }
        }.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The position is used as an index into topics, so a row is only correct while the
                // adapter shows that list in the same order.
                listener.onTopicSelected(topics.get(position));
            }
        });

        // The list and adapter are registered with the helper before loadFirstPage, which triggers
        // the first loadPage call.
        refreshHelper.setDataWithDividerRes(topics, adapter, R.drawable.divider_drawable_thick_gray);
        refreshHelper.loadFirstPage();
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

    /**
     * 加载一页数据列表
     *
     * @param pageIndex 页码
     * @param mode      加载模式
     */
    protected void loadPage(long pageIndex, int mode) {
        super.loadData();
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        // Without a stored user no request is sent, so the loading overlay is hidden and the load
        // finished here.
        if (loginUser != null) {
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("TermID", loginUser.getTermID())
                    .put("RoleType", loginUser.getRoleType())
                    .build();

            PagerParam pagerParam = new PagerParam();
            // Only the page index is set; every other PagerParam field keeps its default before
            // being serialised to JSON.
            pagerParam.setPageIndex(pageIndex);

            // pageIndex and mode travel with the request, so the callback can tell the helper
            // which page and which kind of load has ended.
            loadTopics(jsonParams, JsonHelper.getInstance().toJson(pagerParam), pageIndex, mode);
        } else {
            LoadingViewUtils.hideLoading(waitView, refreshView);
            refreshHelper.finishLoad(mode);
        }
    }

    private void loadTopics(String jsonParams, String pagerJson, long pageIndex, int mode) {
        PeopleDeputiesApi.getInstance(getActivity()).getTopicList(jsonParams, pagerJson, new PeopleDeputiesApi.ResultCallback<Pager<Topic>>() {
            @Override
            public void onSuccess(Pager<Topic> result) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // The helper receives the whole Pager together with the index and mode it asked
                // for.
                refreshHelper.onPageLoaded(pageIndex, mode, result);
            }

            @Override
            public void onComplete(Object result) {
                // Only hides the overlay; finishLoad is called from onMessage, onError and the
                // no-user branch.
                LoadingViewUtils.hideLoading(waitView, refreshView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                // finishLoad(mode) ends the load that the helper started, even though no page
                // arrived, before the server message is shown.
                refreshHelper.finishLoad(mode);
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception e) {
                LoadingViewUtils.hideLoading(waitView, refreshView);
                refreshHelper.finishLoad(mode);
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }

    /**
     * 本地添加Topic
     */
    public void addTopic(Topic topic) {
        // Inserts the topic through the helper without any server request, so it appears in the
        // shared topics list that clicks read from.
        refreshHelper.addItemFirst(topic);
    }
}
