/*
 * Shows the face-to-face registration records of one proposal and opens the evaluation screen for
 * a tapped record. The proposal arrives as the "Proposal" serializable extra set by startActivity.
 * onStart clears the list and requests it again each time the screen becomes visible, so it is
 * fetched afresh after returning from the evaluation screen. Results are appended to
 * faceToFaceList, and refreshList shows them through an adapter that is created once and is
 * afterwards handed the same list.
 */
package com.tornero.peopledeputies.ui.activitys.proposal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.FaceToFace;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import adapter.FaceToFaceAdapter;

import app.config.AppPrefs;

import java.util.ArrayList;

public class FaceToFaceListActivity extends BaseActivity {

    private static final String TAG = "Proposal";
    private ListView listView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FaceToFaceAdapter adapter;
    private Proposal proposal;
    /**
     * Shared with the adapter; the click listener indexes into it by list position, so it must
     * hold exactly the rows the adapter shows.
     */
    private ArrayList<FaceToFace> faceToFaceList = new ArrayList<FaceToFace>();
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_list);
        initView();
        initToolbar();
        initData();
        initListener();
    }

    public static void startActivity(Context context, Proposal proposal) {
        Intent intent = new Intent(context, FaceToFaceListActivity.class);
        intent.putExtra("Proposal", proposal);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.lv_face_to_face);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tv_tool_title);
        waitView = findViewById(R.id.wait_view);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        toolbarTitle.setText("面商登记");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before reloading, so the result appended in onFaceToFaceList does not duplicate
        // entries from an earlier start.
        faceToFaceList.clear();
        LoginUser user = AppPrefs.getUser(this);
        // With no stored user nothing is loaded and the list stays empty.
        if (user != null) {
            // Read again on every start; a missing extra sends an empty ProposalID.
            this.proposal = (Proposal) getIntent().getSerializableExtra("Proposal");
            String paramsJson = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .put("RoleType", user.getRoleType())
                    .put("ProposalID", proposal == null ? "" : proposal.getId())
                    .build();
            loadFaceToFaceList(paramsJson);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the evaluation screen with the face-to-face type and passes the record's
                // ID, its face-to-face object ID and the proposal ID.
                ProposalEvaluateActivity.startActivity(FaceToFaceListActivity.this, ProposalEvaluateActivity.TYPE_FACE_TO_FACE,
                        faceToFaceList.get(position).getID(),
                        faceToFaceList.get(position).getFaceToFaceObjID(), proposal.getId());
            }
        });

    }

    private void loadFaceToFaceList(String paramsJson) {
        // The loading view covers the list until a callback hides it; the success, message and
        // error paths each hide it.
        LoadingViewUtils.showLoading(waitView, listView);
        PeopleDeputiesApi.getInstance(this).getFaceToFaceList(paramsJson, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onFaceToFaceList((ArrayList<FaceToFace>) data);
            }

            @Override
            public void onComplete(Object data) {
                LoadingViewUtils.hideLoading(waitView, listView);
            }

            @Override
            public void onMessage(String message) {
                LoadingViewUtils.hideLoading(waitView, listView);
                ToastUtils.showToast(FaceToFaceListActivity.this, message);
            }

            @Override
            public void onError(Exception error) {
                LoadingViewUtils.hideLoading(waitView, listView);

                NetworkErrorHandler.reportNetworkError(FaceToFaceListActivity.this, error);
            }
        });
    }

    /**
     * Appends rather than replaces, which relies on onStart having cleared the list before the
     * request.
     */
    public void onFaceToFaceList(ArrayList<FaceToFace> data) {
        LoadingViewUtils.hideLoading(waitView, listView);
        faceToFaceList.addAll(data);
        refreshList();
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // The first result creates the adapter and attaches it; later results pass the same list
        // object to setData.
        if (adapter == null) {
            adapter = new FaceToFaceAdapter(this, faceToFaceList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(faceToFaceList);
        }
    }
}
