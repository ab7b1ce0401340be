/*
 * Handles the reviewer's decision on a supplementary sign-in request by signing. onCreate reads
 * "Approve" and "ApproveCheck" from the arguments, with empty fallbacks. loadData hands the check
 * to onApproveCheckLoaded, which shows its details plus the signature image and remark from the
 * check log of type 1. The agree and cancel buttons store 1 or 2 in the inherited currentType and
 * then open the signature screen. A RESULT_OK with an existing signature file leads to
 * submitSignedApprove.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.bean.CheckLog;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ApproveSupplySignFragment extends BaseApproveFragment {
    private static final String TAG = "ApproveSupplySignFragment";
    private Button cancelBtn, agreeBtn;

    private TextView title;
    private CircleImageView signImg;
    private TextView signNameText;
    private ImageView proveImg;
    private TextView proveComment;

    private TextView time;
    private TextView address;
    private TextView remarks;
    private TextView phone;
    private TextView shortPhone;
    private EditText commentEdit;

    /**
     * This object is passed only to submitSignedApprove. The inherited approveCheck supplies
     * everything shown on screen.
     */
    private Approve approve;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData shows the ApproveCheck, and onActivityResult reads its status.
        approve = (Approve) getArguments().getSerializable("Approve");
        approveCheck = (ApproveCheck) getArguments().getSerializable("ApproveCheck");
        if(approve == null){
            approve = new Approve();
        }
        if(approveCheck == null){
            approveCheck = new ApproveCheck();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_supply_sign_use, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // loadData comes after initViews because onApproveCheckLoaded writes straight into the
        // view fields, and before initListeners so the dial listeners act on already-filled
        // numbers.
        loadData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        signNameText = (TextView) findViewById(R.id.tv_sign_name);
        time = (TextView) findViewById(R.id.tv_time);
        remarks = (TextView) findViewById(R.id.tv_remarks);
        phone = (TextView) findViewById(R.id.tv_phone);
        shortPhone = (TextView) findViewById(R.id.tv_short_phone);
        proveImg = (ImageView) findViewById(R.id.iv_prove_img);
        proveComment = (TextView) findViewById(R.id.tv_prove_comment);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        agreeBtn = (Button) findViewById(R.id.btn_agree);
        title = (TextView) findViewById(R.id.tv_title);
        signImg = (CircleImageView) findViewById(R.id.civ_sign_img);
        address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void loadData() {
        super.loadData();
        onApproveCheckLoaded(approveCheck);
    }

    @Override
    protected void onApproveCheckLoaded(ApproveCheck approveCheck) {
        // The base implementation runs before any view is filled, so these field writes override
        // whatever the base might set on shared views.
        super.onApproveCheckLoaded(approveCheck);
        title.setText(approveCheck.getBizName());
        time.setText(approveCheck.getRangeTime());
        remarks.setText(approveCheck.getRemark());
        address.setText(approveCheck.getAddress());
        // Empty numbers hide their views, so a tap can never dial an empty string.
        if(TextUtils.isEmpty(approveCheck.getPhone())){
            phone.setVisibility(View.GONE);
        }else{
            phone.setText(approveCheck.getPhone());
        }

        if(TextUtils.isEmpty(approveCheck.getPhoneShortNumber())){
            shortPhone.setVisibility(View.GONE);
        }else{
            shortPhone.setText(approveCheck.getPhoneShortNumber());
        }

        // Glide.with needs a live activity, and the check skips image loading while the fragment
        // is detached. Text fields are still set either way.
        if(getActivity() != null) {
            Glide.with(getActivity()).load(approveCheck.getHeaderImg()).placeholder(R.mipmap.ic_default_head).into(signImg);
        }
        signNameText.setText(approveCheck.getDeputyName());

        ArrayList<CheckLog> checkLogs = approveCheck.getCheckLogList();
        // With an empty log list no log is examined, so the proof image and comment keep their
        // layout defaults.
        if (!ListUtils.isEmpty(checkLogs)) {
            for (CheckLog checkLog : checkLogs) {
                // Every log of type 1 overwrites the same two views, so the last one wins. For
                // logs of types [1, 2, 1], the third log's signature and remark are displayed.
                if (checkLog.getType() == 1) {
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(checkLog.getSignatureUri()).into(proveImg);
                    }
                    proveComment.setText(checkLog.getSignatureRemark());
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice must be stored before the signature screen opens, because
                // onActivityResult reads it when the result arrives. Cancel stores 2 and agree
                // stores 1.
                currentType = 2;
                openSignature();

            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 1;
                openSignature();
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.callPhone(getActivity(), phone.getText().toString().trim());
            }
        });
        shortPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.callPhone(getActivity(), shortPhone.getText().toString().trim());
            }
        });
    }

    public void openSignature() {
        // The result is routed back by REQUEST_CODE to onActivityResult in this fragment.
        CommitmentSignatureActivity.startForResult(getActivity(), this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than this request code with RESULT_OK, such as the user backing out of
        // signing, submits nothing.
        if (requestCode == CommitmentSignatureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String path = data == null ? null : data.getStringExtra("Signature");
            // A missing intent or a missing extra is ignored silently, while a path to a file that
            // no longer exists shows a toast.
            if (data != null && path != null) {
                File sign = new File(path);
                if (sign.exists()) {
                    // The comment is trimmed and then normalized for line endings, and it is
                    // submitted with the check's current status and the decision stored in
                    // currentType.
                    submitSignedApprove(approve, approveCheck.getStatus(), StringUtils.normalizeLineEndings( commentEdit.getText().toString().trim()), currentType, sign);
                }else{
                    ToastUtils.showToast(getActivity(), "签名图片不存在");
                }
            }
        }
    }
}
