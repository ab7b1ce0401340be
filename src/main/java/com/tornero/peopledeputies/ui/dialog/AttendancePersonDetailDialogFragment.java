/*
 * Shows one deputy's attendance details in a dialog three quarters of the screen wide. The person
 * and detail beans come in through the arguments set by newInstance and are read in onCreate. The
 * attendance status then picks the layout in onCreateView, the views bindViews looks up, and the
 * fields showDetail fills. Statuses 2 and 4 use the signed layout and status 8 the leave layout.
 * Any other status gets the signed layout with only avatar, name and status filled.
 * Status-specific view fields stay null outside their matching status, so the three switches must
 * keep the same cases.
 */
package com.tornero.peopledeputies.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.AttendancePerson;
import com.tornero.peopledeputies.bean.AttendancePersonDetail;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import com.bumptech.glide.Glide;

public class AttendancePersonDetailDialogFragment extends DialogFragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    private static final String KEY_ATTENDANCE_DETAIL = "AttendancePersonDetail";

    private static final String KEY_ATTENDANCE_PERSON = "AttendancePerson";

    private ImageView avatarView;

    private TextView certifierView;

    private View certifierLayout;

    private TextView failView;

    private TextView leaveDetailLabel;

    private TextView leaveDetailTimeView;

    private TextView leaveDetailView;

    private Button okButton;

    private TextView leaveTimeView;

    private TextView leaveTypeView;

    private TextView nameView;

    private TextView remarkView;

    private View remoteDataView;

    private View signRemarkLayout;

    private TextView signTimeView;

    private TextView signPlaceView;

    private TextView statusView;

    private View leaveTimeLayout;

    private View leaveTagLayout;

    private AttendancePerson person;

    private AttendancePersonDetail detail;

    /**
     * Creates the dialog with both beans in its arguments. onCreate reads them from there, so the
     * dialog needs these arguments to be set.
     */
    public static AttendancePersonDetailDialogFragment newInstance(AttendancePerson person, AttendancePersonDetail detail) {
        AttendancePersonDetailDialogFragment fragment = new AttendancePersonDetailDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ATTENDANCE_PERSON, person);
        args.putSerializable(KEY_ATTENDANCE_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen width, truncated: a 1080 px wide screen gives 810 px. The
            // height wraps the content.
            int width = (int) (dm.widthPixels * 0.75);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        person = (AttendancePerson) bundle.getSerializable(KEY_ATTENDANCE_PERSON);
        detail = (AttendancePersonDetail) bundle.getSerializable(KEY_ATTENDANCE_DETAIL);
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // Window features must be requested before content is added, so this runs at the start of
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.myDialogAnim);

        View view;
        // Only status 8 gets the leave layout. Statuses 2 and 4, and every other value, share the
        // signed layout, which bindViews and showDetail assume.
        switch (person.getAttendStatus()) {
            case 2:
            case 4:
                view = inflater.inflate(R.layout.dialog_attendance_person_detail_signed, container, false);
                break;
            case 8:
                view = inflater.inflate(R.layout.dialog_attendance_person_detail_leave, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.dialog_attendance_person_detail_signed, container, false);
                break;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view exists by now, so getView() is non-null. The views must be bound before
        // showDetail writes into them.
        bindViews();
        loadDetail();

        setListeners();
    }

    private void bindViews() {
        avatarView = (ImageView) getView().findViewById(R.id.civ_person);
        nameView = (TextView) getView().findViewById(R.id.tv_name);
        statusView = (TextView) getView().findViewById(R.id.tv_attend_status);
        remarkView = (TextView) getView().findViewById(R.id.tv_remark);
        okButton = (Button) getView().findViewById(R.id.btn_ok);

        remoteDataView = getView().findViewById(R.id.view_remote_data);
        failView = (TextView) getView().findViewById(R.id.tv_fail);

        // Looks up only the views that the chosen layout contains. The rest stay null and must not
        // be touched for this status.
        switch (person.getAttendStatus()) {
            case 2:
            case 4:
                signTimeView = (TextView) getView().findViewById(R.id.tv_sign_time);
                signPlaceView = (TextView) getView().findViewById(R.id.tv_sign_place);
                certifierLayout = getView().findViewById(R.id.view_certifier);
                certifierView = (TextView) getView().findViewById(R.id.tv_certifier);
                signRemarkLayout = getView().findViewById(R.id.view_remark);
                break;
            case 8:
                leaveTimeView = (TextView) getView().findViewById(R.id.tv_leave_time);
                leaveTypeView = (TextView) getView().findViewById(R.id.tv_leave_type);
                leaveTagLayout = getView().findViewById(R.id.view_tag);
                leaveDetailLabel = (TextView) getView().findViewById(R.id.tv_leave_type_detail_label);
                leaveDetailView = (TextView) getView().findViewById(R.id.tv_leave_type_detail);
                leaveTimeLayout = getView().findViewById(R.id.view_type_time);
                leaveDetailTimeView = (TextView) getView().findViewById(R.id.tv_time);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the detail passed in through the arguments; no request is made here.
     */
    private void loadDetail() {
        showDetail();
    }

    private void setListeners() {
        // The OK button only closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDetail() {
        // The default head image is shown while the avatar loads and if loading fails.
        Glide.with(getActivity())
                .load(person.getHeaderImg())
                .placeholder(R.mipmap.ic_default_head)
                .error(R.mipmap.ic_default_head)
                .dontAnimate()
                .into(avatarView);

        nameView.setText(person.getDeputyName());
        statusView.setText(person.getAttendStatusStr());
        switch (person.getAttendStatus()) {
            // Status 2 shows sign time and place only; the certifier and remark rows are hidden.
            case 2:
                signTimeView.setText(detail.getSignTime());
                signPlaceView.setText(detail.getSignPlace());
                certifierLayout.setVisibility(View.GONE);
                signRemarkLayout.setVisibility(View.GONE);
                break;
            case 4:
                signTimeView.setText(detail.getSignTime());
                signPlaceView.setText(detail.getSignPlace());
                // For status 4 the certifier row appears only when getCertifierImg is non-empty,
                // and that value is set as text. The remark row is always shown.
                if(TextUtils.isEmpty(detail.getCertifierImg())) {
                    certifierLayout.setVisibility(View.GONE);
                }else {
                    certifierView.setText(detail.getCertifierImg());
                    certifierLayout.setVisibility(View.VISIBLE);
                }
                signRemarkLayout.setVisibility(View.VISIBLE);
                remarkView.setText(detail.getRemark());
                break;
            case 8:
                // An empty start or end becomes "", and the end goes on its own line: "09:00" and
                // "11:00" give "09:00\n11:00", while an empty start with end "11:00" gives
                // "\n11:00".
                String startTime = TextUtils.isEmpty(detail.getLeaveStartTime()) ? "" : detail.getLeaveStartTime();
                String endTime = TextUtils.isEmpty(detail.getLeaveEndTime()) ? "" : ("\n" + detail.getLeaveEndTime());
                leaveTimeView.setText(startTime + endTime);
                leaveTypeView.setText(detail.getLeaveTypeStr());
                // Leave types 0 and 5 hide the tag and type-time rows. Every other type shows
                // them, with a label from AppHelper for that type and the same start/end joining
                // as above.
                if(detail.getLeaveType() == 0 ||
                        detail.getLeaveType() == 5) {
                    leaveTagLayout.setVisibility(View.GONE);
                    leaveTimeLayout.setVisibility(View.GONE);
                }else {
                    leaveTagLayout.setVisibility(View.VISIBLE);
                    leaveTimeLayout.setVisibility(View.VISIBLE);
                    leaveDetailLabel.setText(AppHelper.getInstance(getActivity()).getDetailLabel(detail.getLeaveType()));
                    leaveDetailView.setText(detail.getLeaveTypeTag());
                    String typeStartTime = TextUtils.isEmpty(detail.getLeaveTypeStartTime())
                            ? "" : (detail.getLeaveTypeStartTime());
                    String typeEndTime = TextUtils.isEmpty(detail.getLeaveTypeEndTime())
                            ? "" : ("\n" + detail.getLeaveTypeEndTime());
                    leaveDetailTimeView.setText(typeStartTime + typeEndTime);
                }
                // The remark is set for status 8 as well, through the tv_remark view bound for
                // every status.
                remarkView.setText(detail.getRemark());
                break;
            default:
                break;
        }
    }


    /**
     * 加载失败
     */
    public void showLoadError() {
        Glide.with(getActivity())
                .load(person.getHeaderImg())
                .error(R.mipmap.ic_default_head)
                .dontAnimate()
                .into(avatarView);

        this.nameView.setText(person.getDeputyName());
        this.statusView.setText(person.getAttendStatusStr());
        // Hides the server-data area and shows the failure text in its place, while avatar, name
        // and status still come from the person bean.
        remoteDataView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        this.failView.setText("数据获取失败！");
    }

    /**
     * 获取详情
     */
    private void requestDetail(){
        String params = new JsonParams.JsonParamsBuilder()
                .put("Key", person.getId())
                .build();


        fetchDetail(params);
    }

    private void fetchDetail(String params) {


        PeopleDeputiesApi.getInstance(getActivity()).getAttendancePersonDetail(params, new PeopleDeputiesApi.ResultCallback<AttendancePersonDetail>() {
            @Override
            public void onSuccess(AttendancePersonDetail result) {
                detail = result;
                showDetail();
            }

            @Override
            public void onComplete(Object result) {
                showLoadError();
            }

            @Override
            public void onMessage(String message) {
                showLoadError();
                ToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(Exception ex) {
                showLoadError();
                NetworkErrorHandler.reportNetworkError(getActivity(), ex);
            }
        });
    }
}
