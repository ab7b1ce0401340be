/*
 * Shows only the business name of the "Approve" argument and hides the sign-in, reason, signature
 * and proof sections. onCreate reads the argument and falls back to an empty Approve.
 * onActivityCreated binds views, fills the name and visibility in initData, and wires the two
 * buttons. Cancel closes the host activity. Agree launches the signature activity and closes the
 * host activity in the same click, so no result returns to this fragment.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;

public class ApproveUseFragment extends BaseFragment {
    private ImageView signImg;
    private TextView signNameText;
    private TextView conferenceName;
    private TextView titleTime;
    private TextView time;
    private TextView reason;
    private TextView signPlace;
    private TextView phone;
    private TextView shortPhone;
    private LinearLayout signLayout;
    private TextView remarks;
    private LinearLayout signProveLayout;
    private ImageView proveImg;
    private TextView proveComment;
    private EditText commentEdit;
    private Button cancelBtn, agreeBtn;

    private Approve approve;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment needs an arguments Bundle even when no
        // Approve is supplied.
        approve = (Approve) getArguments().getSerializable("Approve");
        if(approve == null){
            approve = new Approve();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approve_use, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews assigns every view field that initData and initListeners then dereference, so
        // it has to run first.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // By onActivityCreated the layout from onCreateView exists, so getView() is expected to be
        // non-null.
        assert this.getView() != null;
        signImg = (ImageView) this.getView().findViewById(R.id.sign_img);
        signNameText = (TextView) this.getView().findViewById(R.id.tv_sign_name);
        conferenceName = (TextView) this.getView().findViewById(R.id.tv_conference_name);
        titleTime = (TextView) this.getView().findViewById(R.id.tv_title_time);
        time = (TextView) this.getView().findViewById(R.id.tv_time);
        reason = (TextView) this.getView().findViewById(R.id.tv_reason);
        signPlace = (TextView) this.getView().findViewById(R.id.tv_sign_place);
        phone = (TextView) this.getView().findViewById(R.id.tv_phone);
        shortPhone = (TextView) this.getView().findViewById(R.id.tv_short_phone);
        signLayout = (LinearLayout) this.getView().findViewById(R.id.ll_sign);
        remarks = (TextView) this.getView().findViewById(R.id.tv_remarks);
        signProveLayout = (LinearLayout) this.getView().findViewById(R.id.ll_sign_prove);
        proveImg = (ImageView) this.getView().findViewById(R.id.prove_img);
        proveComment = (TextView) this.getView().findViewById(R.id.tv_prove_comment);
        commentEdit = (EditText) this.getView().findViewById(R.id.et_comment);
        cancelBtn = (Button) this.getView().findViewById(R.id.btn_cancel);
        agreeBtn = (Button) this.getView().findViewById(R.id.btn_agree);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the business name is filled. Time, phone, remarks and signer fields keep whatever
        // text the layout defines.
        conferenceName.setText(approve.getBizName());
        // These four sections are always hidden here, regardless of the Approve's contents.
        signPlace.setVisibility(View.GONE);
        reason.setVisibility(View.GONE);
        signLayout.setVisibility(View.GONE);
        signProveLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the host activity sets no result, so whoever opened it sees a default
                // cancellation.
                getActivity().finish();
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain start, not startForResult, is used here, and the host finishes right
                // after. The signature activity therefore outlives this screen, and any result it
                // produces never reaches this fragment.
                CommitmentSignatureActivity.start(getActivity());
                getActivity().finish();
            }
        });
    }

}
