/*
 * Lets a reviewer approve or reject an approval check by signing. onCreate reads "Approve" and
 * "ApproveCheck" from the arguments, with empty fallbacks. loadData passes the check to
 * onApproveCheckLoaded to fill the views. Each decision button records its choice in the inherited
 * currentType and then opens the signature screen. When that screen returns RESULT_OK with a path
 * to an existing file, onActivityResult submits the approve, the check's status, the normalized
 * comment, the recorded choice and the signature file through submitSignedApprove.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import com.bumptech.glide.Glide;

public class ApproveProveFragment extends BaseApproveFragment {
    private static final String TAG = "ApproveProveFragment";

    private TextView title;
    private CircleImageView signImg;
    private TextView signNameText;

    private TextView time;
    private TextView address;
    private TextView remarks;
    private TextView phone;
    private TextView shortPhone;
    private EditText commentEdit;
    private Button cancelBtn, agreeBtn;

    /**
     * This object is used only as the first argument of submitSignedApprove, while the displayed
     * data comes from approveCheck.
     */
    private Approve approve;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        approve = (Approve) getArguments().getSerializable("Approve");
        // approveCheck is an inherited field, so assigning it here makes the same object visible
        // to the base class's loading and submission code.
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
        return inflater.inflate(R.layout.fragment_approve_prove_use, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // loadData, rather than initData, drives filling the views here because it forwards the
        // check to the onApproveCheckLoaded override.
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
        commentEdit = (EditText) findViewById(R.id.et_comment);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        agreeBtn = (Button) findViewById(R.id.btn_agree);
        title = (TextView) findViewById(R.id.tv_title);
        signImg = (CircleImageView) findViewById(R.id.civ_sign_img);
        address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentType must be set before the signature screen opens, because
                // onActivityResult reads it only later. Cancel stores 2 and agree stores 1.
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
        // The fragment itself is handed over with the activity, and the returning result is
        // matched against REQUEST_CODE in onActivityResult below.
        CommitmentSignatureActivity.startForResult(getActivity(), this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        onApproveCheckLoaded(approveCheck);
    }

    @Override
    protected void onApproveCheckLoaded(ApproveCheck approveCheck) {
        title.setText(approveCheck.getBizName());
        time.setText(approveCheck.getRangeTime());
        remarks.setText(approveCheck.getRemark());
        address.setText(approveCheck.getAddress());
        phone.setText(approveCheck.getPhone());
        shortPhone.setText(approveCheck.getPhoneShortNumber());

        Glide.with(getActivity()).load(approveCheck.getHeaderImg()).placeholder(R.mipmap.ic_default_head).into(signImg);
        signNameText.setText(approveCheck.getDeputyName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled signature screen submits
        // nothing and leaves currentType at the last button pressed.
        if (requestCode == CommitmentSignatureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String path = data == null ? null : data.getStringExtra("Signature");
            // A missing intent or a missing "Signature" extra is ignored silently. Only a path
            // whose file is absent produces a toast.
            if (data != null && path != null) {
                File sign = new File(path);
                if (sign.exists()) {
                    // The comment is trimmed first and then has its line endings normalized, so a
                    // comment of only spaces is sent as the normalized empty string.
                    submitSignedApprove(approve, approveCheck.getStatus(), StringUtils.normalizeLineEndings(commentEdit.getText().toString().trim()), currentType, sign);
                }else{
                    ToastUtils.showToast(getActivity(), "签名图片不存在");
                }
            }
        }
    }
}
