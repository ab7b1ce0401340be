/*
 * Shows one leave request for approval and submits the approver's decision together with a
 * signature. onCreate takes the Approve and ApproveCheck from the arguments, and initData renders
 * the ApproveCheck into the views bound in initView. The cancel and agree buttons record the
 * choice in currentType and then open the signature screen. When that screen returns a signature
 * file, onActivityResult submits the item with its status, the entered comment, the choice and the
 * file. The two phone rows dial their shown numbers when tapped.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import com.bumptech.glide.Glide;

public class ApproveLeaveFragment extends BaseApproveFragment {

    private static final String TAG = "ApproveLeaveFragment";
    private CircleImageView signImage;
    private TextView signName;
    private TextView titleView;
    private TextView timeView;
    private TextView reasonView;
    private TextView phoneView;
    private TextView shortPhoneView;
    private EditText commentEdit;
    private Button cancelButton;
    private Button agreeButton;
    private TextView leaveTypeView;
    private TextView typeNameView;
    private TextView typeTagView;
    private TextView typeTimeView;
    private LinearLayout timeLayout;
    private LinearLayout leaveTypeLayout;
    private Approve approve;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are replaced by empty objects below, so the getters used for rendering
        // and submitting are called on an object and not on null.
        approve = (Approve) getArguments().getSerializable("Approve");
        approveCheck = (ApproveCheck) getArguments().getSerializable("ApproveCheck");
        if(approve == null) approve = new Approve();
        if(approveCheck == null) approveCheck = new ApproveCheck();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_leave_use, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        signName = (TextView) findView(R.id.tv_sign_name);
        timeView = (TextView) findView(R.id.tv_time);
        reasonView = (TextView) findView(R.id.tv_reason);
        phoneView = (TextView) findView(R.id.tv_phone);
        titleView = (TextView) findView(R.id.tv_title);
        shortPhoneView = (TextView) findView(R.id.tv_short_phone);
        commentEdit = (EditText) findView(R.id.et_comment);
        cancelButton = (Button) findView(R.id.btn_cancel);
        agreeButton = (Button) findView(R.id.btn_agree);
        signImage = (CircleImageView) findView(R.id.civ_sign_img);
        leaveTypeView = (TextView) findView(R.id.tv_leave_type);
        typeTagView = (TextView) findView(R.id.tv_type_tag);
        typeNameView = (TextView) findView(R.id.tv_type_name);
        typeTimeView = (TextView) findView(R.id.tv_type_time);
        timeLayout = (LinearLayout) findView(R.id.ll_time);
        leaveTypeLayout = (LinearLayout) findView(R.id.ll_leave_type);
    }

    @Override
    protected void initData() {
        super.initData();
        // Renders the ApproveCheck already taken from the arguments. No request is made here.
        onApproveCheckLoaded(approveCheck);
    }

    @Override
    protected void onApproveCheckLoaded(ApproveCheck approvalCheck) {
        titleView.setText(approvalCheck.getBizName());
        timeView.setText(approvalCheck.getRangeTime());
        reasonView.setText(approvalCheck.getRemark());
        typeTagView.setText(approvalCheck.getTag());
        // The leave type name is looked up from the numeric type id through AppHelper.
        String leaveTypeName = AppHelper.getInstance(getActivity()).getLeaveReasonName(approvalCheck.getTypeID());
        leaveTypeView.setText(leaveTypeName);
        // Type ids 1 to 4 set the label shown in typeNameView, and id 5 hides the leave type and
        // time layouts. Any other id keeps the label from the layout.
        switch (approvalCheck.getTypeID()) {
            case 1:
                typeNameView.setText("出国地点：");
                break;
            case 2:// 参加会议
                typeNameView.setText("参加会议/活动名称：");
                break;
            case 3: // 住院
                typeNameView.setText("医院名称：");
                break;
            case 4: // 因病
                typeNameView.setText("病症：");
                break;
            case 5:
                leaveTypeLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        String startTime = approvalCheck.getTypeStartTime();
        // A null start time becomes empty. Only types 1 and 2 add a non-empty end time on a second
        // line, so start "A" and end "B" give "A\nB" for type 1 and just "A" for type 3.
        StringBuffer timeBuffer = new StringBuffer();
        timeBuffer.append(startTime == null ? "" : startTime);
        if(approvalCheck.getTypeID() == 1 || approvalCheck.getTypeID() == 2) {
            String endTime = approvalCheck.getTypeEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                timeBuffer.append("\n" + endTime);
            }
        }
        typeTimeView.setText(timeBuffer.toString());
        // An empty phone hides its view. A non-empty one is set as the text, and a tap on that
        // view dials it.
        if(TextUtils.isEmpty(approvalCheck.getPhone())) {
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setText(approvalCheck.getPhone());
        }
        if(TextUtils.isEmpty(approvalCheck.getPhoneShortNumber())) {
            shortPhoneView.setVisibility(View.GONE);
        } else {
            shortPhoneView.setText(approvalCheck.getPhoneShortNumber());
        }

        // Glide shows the default head image until the header image loads.
        Glide.with(getActivity()).load(approvalCheck.getHeaderImg())
                .placeholder(R.mipmap.ic_default_head)
                .into(signImage);
        signName.setText(approvalCheck.getDeputyName());
    }

    @Override
    protected void initListener() {
        super.initListener();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 marks a cancel and 1 an agreement. currentType holds the choice until
                // onActivityResult passes it to submitSignedApprove.
                currentType = 2;
                openSignature();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 1;
                openSignature();
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialled is the view's text, trimmed, so it matches what the user
                // sees.
                ListUtils.callPhone(getActivity(), phoneView.getText().toString().trim());
            }
        });
        shortPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListUtils.callPhone(getActivity(), shortPhoneView.getText().toString().trim());
            }
        });
    }

    public void openSignature() {
        // This fragment is passed along with the host activity, and the result is handled in
        // onActivityResult under CommitmentSignatureActivity.REQUEST_CODE.
        CommitmentSignatureActivity.startForResult(getActivity(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled signature or a missing "Signature" path do nothing
        // here.
        if (requestCode == CommitmentSignatureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String signaturePath = data != null ? data.getStringExtra("Signature") : null;
            if(data != null && signaturePath != null) {
                File signatureFile = new File(signaturePath);
                if (signatureFile.exists()) {
                    // The comment is trimmed and its line endings normalized. It is submitted
                    // together with the item, its check status, the cancel or agree choice and the
                    // signature file.
                    submitSignedApprove(approve, approveCheck.getStatus(), StringUtils.normalizeLineEndings(commentEdit.getText().toString().trim()), currentType, signatureFile);
                } else {
                    // When the path points to a file that does not exist, a toast reports it and
                    // nothing is submitted.
                    ToastUtils.showToast(getActivity(), "签名图片不存在");
                }
            }
        }
    }
}
