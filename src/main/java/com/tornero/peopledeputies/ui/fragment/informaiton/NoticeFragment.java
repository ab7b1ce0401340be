/*
 * Fetches the stored user's whole notice list in one request with no paging, and shows it in a
 * ListView through NoticeAdapter2. onActivityCreated finds the list view and attaches the click
 * listener. onStart then runs initData, which calls loadData, which calls requestNotices, so the
 * list is requested again every time the fragment starts. A successful response replaces notices,
 * and showData builds a new adapter over it. Tapping the first row opens the login log; every
 * other row opens the notice detail screen.
 */
package com.tornero.peopledeputies.ui.fragment.informaiton;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Notice;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.information.LoginLogActivity;
import com.tornero.peopledeputies.ui.activitys.information.NoticeActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.NoticeAdapter2;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 通知列表Fragment
 */
public class NoticeFragment extends BaseFragment
{
    private ListView listView;

    /**
     * Null until the first successful response arrives.
     */
    private ArrayList<Notice> notices;

    private NoticeAdapter2 adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initListeners();
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        assert getView() != null;
        listView = (ListView) getView().findViewById(R.id.lv_notice);
    }

    @Override
    public void onStart()
    {
        // onStart runs after onActivityCreated, so listView is already set. onStart runs again
        // each time the fragment restarts, for example when returning from a detail screen, and
        // the list is fetched again each time.
        super.onStart();

        initData();
    }

    @Override
    protected void initData()
    {
        super.initData();

        loadData();
    }

    @Override
    protected void loadData()
    {
        super.loadData();

        LoginUser loginUser = AppPrefs.getUser(getContext());
        if (loginUser != null)
        {
            // Only the DeputyID is sent; there is no page parameter.
            requestNotices(loginUser.getDeputyID());
        }
    }

    private void requestNotices(String deputyID)
    {
        PeopleDeputiesApi.getInstance(getActivity()).getNoticeList(deputyID, new PeopleDeputiesApi.ResultCallback()
        {
            @Override
            public void onSuccess(Object responseData)
            {
                // The API is expected to return an ArrayList of Notice for this call; any other
                // type fails this cast.
                handleNotices((ArrayList<Notice>) responseData);
            }

            @Override
            public void onComplete(Object responseData)
            {

            }

            public void handleNotices(ArrayList<Notice> notices)
            {
                // Replaces the whole list with the response.
                NoticeFragment.this.notices = notices;
                showData();
            }

            @Override
            public void onMessage(String messages)
            {
                // There is no loading view in this fragment, so a message or an error only
                // notifies the user.
                ToastUtils.showToast(getActivity(), messages);
            }

            @Override
            public void onError(Exception e)
            {
                NetworkErrorHandler.reportNetworkError(getActivity(), e);
            }
        });
    }

    @Override
    protected void showData()
    {
        super.showData();

        // A null or empty response leaves the previous adapter on screen. The getActivity and
        // isAdded checks skip binding when the response arrives after the fragment has left its
        // activity.
        if (!ListUtils.isEmpty(notices) && getActivity() != null && isAdded())
        {
            // A new adapter is built for each response instead of updating the existing one.
            adapter = new NoticeAdapter2(getActivity(), notices);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();

        // A click reads the row from the list's adapter, which keeps the rows shown even when a
        // later reload came back empty and replaced notices.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the first entry opens the login log
                if (position == 0)
                {
                    LoginLogActivity.start(getActivity(), (Notice) parent.getItemAtPosition(position));
                }else{
                    NoticeActivity.start(getActivity(), (Notice) parent.getItemAtPosition(position));
                }
            }
        });
    }
}
