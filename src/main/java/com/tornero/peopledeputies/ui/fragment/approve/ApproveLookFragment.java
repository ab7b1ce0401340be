/*
 * Shows a read-only summary of one approval check together with its review history. onCreate takes
 * the "Approve" and "ApproveCheck" objects from the fragment arguments and replaces either with an
 * empty object when it is absent. onActivityCreated then binds the views, fills them through
 * initData and showData, and attaches tap-to-dial listeners. showData fills the shared fields,
 * gives the check logs to a list adapter, and then branches on the owner type into a leave layout
 * or a repair layout.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.bean.CheckLog;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.ui.view.MyListView;
import com.tornero.peopledeputies.utils.ListUtils;

import adapter.ApproveProgressAdapter;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ApproveLookFragment extends BaseFragment {
    private ImageView signImg;
    private TextView signNameText;
    private TextView conferenceName;
    private TextView titleTime;
    private TextView time;
    private TextView reason;
    private TextView signPlace;
    private TextView phone;
    private TextView shortPhone;
    private TextView remark;
    private TextView leaveType;
    private TextView typeTag;
    private TextView typeName;
    private TextView typeTime;
    private LinearLayout timeLayout, leaveLayout, leaveTypeLayout;
    private MyListView listView;
    private ApproveProgressAdapter adapter;
    /**
     * After showData this list is never null, and it is the same list the adapter displays.
     */
    private ArrayList<CheckLog> checkLogs;
    private Approve approve;
    private ApproveCheck approveCheck;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was created without a Bundle, so callers
        // must always set arguments, even when both objects are absent.
        approve = (Approve) getArguments().getSerializable("Approve");
        approveCheck = (ApproveCheck) getArguments().getSerializable("ApproveCheck");
        // Empty placeholder objects let showData call getters unconditionally instead of checking
        // each source object for null.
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
        return inflater.inflate(R.layout.fragment_approve_look, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because initData and initListeners both dereference the view
        // fields it assigns. An NPE would follow if the order changed.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // onCreateView has already returned the inflated layout by onActivityCreated, so getView()
        // is expected to be non-null here.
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
        remark = (TextView) this.getView().findViewById(R.id.tv_remark);
        listView = (MyListView) findViewById(R.id.lv_approve);
        leaveType = (TextView) findViewById(R.id.tv_leave_type);
        typeTag = (TextView) findViewById(R.id.tv_type_tag);
        typeName = (TextView) findViewById(R.id.tv_type_name);
        typeTime = (TextView) findViewById(R.id.tv_type_time);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        leaveLayout = (LinearLayout) findViewById(R.id.ll_leave);
        leaveTypeLayout = (LinearLayout) findViewById(R.id.ll_leave_type);
    }

    @Override
    protected void initData() {
        super.initData();
        showData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each listener reads the number from the TextView at click time rather than from the
        // bean, so it dials whatever showData put there. A view set to GONE because its number was
        // empty cannot be tapped.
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

    @Override
    protected void showData() {
        super.showData();
        // The same remark text is written to the reason view again in the leave branch.
        conferenceName.setText(approveCheck.getBizName());
        remark.setText(approveCheck.getRemark());
        // Only OWNER_TYPE_LEAVE and OWNER_TYPE_REPAIR are handled below. Any other value leaves
        // the title, time and type-specific views as the layout defines them.
        int type = approveCheck.getOwnerType();
        // An empty or null number hides the view rather than showing a blank, tappable line. The
        // short number follows the same rule.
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
        signNameText.setText(approveCheck.getDeputyName());
        // The placeholder stays visible until the header image loads, and it stays when the image
        // URL is null or fails to load.
        Glide.with(getActivity()).load(approveCheck.getHeaderImg())
                .placeholder(R.mipmap.ic_default_head)
                .into(signImg);

        checkLogs = approveCheck.getCheckLogList();
        // A null log list becomes an empty one, so the adapter always receives a non-null list and
        // shows no rows.
        if(checkLogs == null){
            checkLogs = new ArrayList<>();
        }
        // A new adapter is created on every showData call, so a repeated call replaces the list
        // contents rather than appending to them.
        adapter = new ApproveProgressAdapter(getActivity(), checkLogs);
        listView.setAdapter(adapter);
        switch (type) {
            case Approve.OWNER_TYPE_LEAVE:
                //请假

                titleTime.setText("请假时间：");
                time.setText(approveCheck.getRangeTime());
                reason.setText(approveCheck.getRemark());
                reason.setVisibility(View.VISIBLE);

                typeTag.setText(approveCheck.getTag());
                // The displayed leave-type name comes from AppHelper's lookup by typeID, not from
                // a field of the check.
                String leaveTypeName = AppHelper.getInstance(getActivity()).getLeaveReasonName(approveCheck.getTypeID());
                leaveType.setText(leaveTypeName);

                // typeID picks the label in front of the type-specific value. IDs 1–4 each set a
                // label. ID 5 hides both the leave-type row and the time row. Any other ID keeps
                // the layout's default label.
                switch (approveCheck.getTypeID()) {
                    case 1:
                        this.typeName.setText("出国地点：");
                        break;
                    case 2:
                        this.typeName.setText("参加会议/活动名称：");
                        break;
                    case 3:
                        this.typeName.setText("医院名称：");
                        break;
                    case 4:
                        this.typeName.setText("病症：");
                        break;
                    case 5:
                        leaveTypeLayout.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);
                        break;
                }
                String startTime = approveCheck.getTypeStartTime();
                StringBuffer timeBuffer = new StringBuffer();
                // A null start time becomes "", so the buffer never contains the text "null".
                timeBuffer.append(startTime == null ? "" : startTime);
                // For example, typeID 1 with start "S" and end "E" gives "S\nE". typeID 2 with a
                // null start and end "E" gives "\nE". typeID 3 gives only "S", even when an end
                // time is present.
                if (approveCheck.getTypeID() == 1 || approveCheck.getTypeID() == 2) {
                    // these types also have an end time, shown on a second line
                    String endTime = approveCheck.getTypeEndTime();
                    if(!TextUtils.isEmpty(endTime)){
                        timeBuffer.append("\n"+endTime);
                    }
                }
                this.typeTime.setText(timeBuffer.toString());
                break;
            // The repair branch shows the sign-in address and hides the whole leave section, so
            // the type and time rows filled only for leave never appear.
            case Approve.OWNER_TYPE_REPAIR:
                //补签
                titleTime.setText("补签时间：");
                time.setText(approveCheck.getRangeTime());
                signPlace.setText(approveCheck.getAddress());
                signPlace.setVisibility(View.VISIBLE);
                leaveLayout.setVisibility(View.GONE);
                break;
        }
    }
}
