package com.tornero.peopledeputies.ui.activitys.proposal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tornero.peopledeputies.ActivityCollector;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.activitys.BaseActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.FaceToFaceFragment;
import com.tornero.peopledeputies.ui.fragment.proposal.ResultFragment;

/**
 * 议案评价：类型1为面商评价（FaceToFaceFragment），类型2为代表评价（ResultFragment）
 */
public class ProposalEvaluateActivity extends BaseActivity {

    public static final int TYPE_FACE_TO_FACE = 1;
    public static final int TYPE_RESULT = 2;

    private Toolbar toolbar;
    private TextView titleView;
    private int type;

    /**
     * 代表评价。evaluateType 由调用方传入，随 intent 一并带上
     */
    public static void start(Context context, int type, String proposalId, int evaluateType) {
        Intent intent = new Intent(context, ProposalEvaluateActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("ProposalID", proposalId);
        intent.putExtra("EvaluateType", evaluateType);
        context.startActivity(intent);
    }

    /**
     * 面商评价
     */
    public static void startActivity(Context context, int type, String faceToFaceId, String faceToFaceObjId, String proposalId) {
        Intent intent = new Intent(context, ProposalEvaluateActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("FaceToFaceID", faceToFaceId);
        intent.putExtra("FaceToFaceObjID", faceToFaceObjId);
        intent.putExtra("ProposalID", proposalId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_evaluate);
        ActivityCollector.getInstance().addActivity(this);
        type = getIntent().getIntExtra("Type", TYPE_RESULT);

        initViews();
        initToolbar();
        initListeners();
        if (savedInstanceState == null) {
            showContent();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText(type == TYPE_FACE_TO_FACE ? "面商评价" : "代表评价");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showContent() {
        super.showContent();
        Bundle bundle = new Bundle();
        bundle.putString("ProposalID", getIntent().getStringExtra("ProposalID"));
        BaseFragment fragment;
        if (type == TYPE_FACE_TO_FACE) {
            bundle.putString("FaceToFaceID", getIntent().getStringExtra("FaceToFaceID"));
            bundle.putString("FaceToFaceObjID", getIntent().getStringExtra("FaceToFaceObjID"));
            fragment = new FaceToFaceFragment();
        } else {
            fragment = new ResultFragment();
        }
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_content, fragment);
        transaction.commit();
    }
}
