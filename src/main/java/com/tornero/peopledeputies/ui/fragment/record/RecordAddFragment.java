/*
 * Drives the add-record form around one ResumptionCode held in code. initData fills the views from
 * the saved draft or an empty record and starts loading the record-type options. Taps open the
 * type list, the organisation picker or a date dialog, and their results flow back into the views
 * through onActivityResult. The host calls saveRecord: every call copies all views back into code,
 * then either stores it as the draft or validates it, zips any media and sends it with submit. A
 * successful send clears the draft and hands code to the listener.
 */
package com.tornero.peopledeputies.ui.fragment.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.MediaFile;
import com.tornero.peopledeputies.bean.ResumptionCode;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.MultiLevelActivity;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.MediaViewUtil;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;
import com.tornero.utillibrary.fragment.SimpleCalendarDialogFragment;

import app.config.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 新增履职记录：标题、记录类型、组织单位、起止日期、地点、内容和附件。未提交的内容保存为草稿
 * (AppPrefs.setCode)，再次打开时恢复；提交成功后清除草稿并交给 listener。
 */
public class RecordAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the type list, which is started from this fragment, so its result arrives
     * here directly.
     */
    public static final int REQUEST_TYPE = 4001;
    /**
     * MultiLevelActivity answers the activity, so the host hands this result on to the form.
     */
    public static final int REQUEST_ORGANIZATION = 4002;

    /**
     * The record being edited: restored from the draft, rewritten from the views on each
     * saveRecord, and sent as JSON by submit. Once submit gives it an id, the id stays for later
     * saves.
     */
    private ResumptionCode code;

    private EditText titleEdit;
    private TextView typeView;
    private TextView organizationView;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText addressEdit;
    private EditText contentEdit;

    private MediaViewUtil mediaUtil;

    /**
     * Null until the drop-down request succeeds; the type tap checks it.
     */
    private ArrayList<SelectItem> typeOptions;

    private OnRecordSavedListener listener;

    public interface OnRecordSavedListener {
        void onRecordSaved(ResumptionCode code);
    }

    public void setListener(OnRecordSavedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_add, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first: initData writes into the views and into mediaUtil, which
        // initViews creates, and the listeners attach to the same views.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleEdit = (EditText) findView(R.id.edt_title);
        typeView = (TextView) findView(R.id.tv_record_type);
        organizationView = (TextView) findView(R.id.tv_organization);
        startTimeView = (TextView) findView(R.id.tv_start_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        addressEdit = (EditText) findView(R.id.edt_address);
        contentEdit = (EditText) findView(R.id.edt_content);
        mediaUtil = new MediaViewUtil(getActivity(), this, findView(R.id.media_layout), true);
    }

    @Override
    protected void initData() {
        super.initData();
        // 恢复草稿
        code = AppPrefs.getCode(getActivity());
        // No draft stored: start from a new record, so the lines below and saveRecord always have
        // one to work on.
        if (code == null) {
            code = new ResumptionCode();
        }
        titleEdit.setText(code.getTitle());
        typeView.setText(code.getRecordTypeName());
        organizationView.setText(code.getOrganization());
        startTimeView.setText(code.getStartTime());
        endTimeView.setText(code.getEndTime());
        addressEdit.setText(code.getAddress());
        contentEdit.setText(code.getContent());
        // Attachments are kept in the record as MediaFile lists and turned into plain paths for
        // mediaUtil; saveRecord converts them back.
        mediaUtil.setSelectedImagesPaths(MediaFile.toPaths(code.getPhotoList()));
        mediaUtil.setSelectedVideoPaths(MediaFile.toPaths(code.getVideoList()));
        mediaUtil.setSelectedAudioPaths(MediaFile.toPaths(code.getAudioList()));
        // The request starts last, and the form is usable before the options arrive.
        loadTypeOptions();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        typeView.setOnClickListener(this);
        organizationView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record_type:
                // The options arrive with the form; until then the tap does nothing.
                if (typeOptions != null) {
                    // The chooser gets the title and the loaded options; its pick comes back under
                    // REQUEST_TYPE.
                    startActivityForResult(SingleMutiChooseActivity.createIntent(getActivity(), "记录类型", 0, typeOptions), REQUEST_TYPE);
                }
                break;
            case R.id.tv_organization:
                MultiLevelActivity.start(getActivity(), REQUEST_ORGANIZATION);
                break;
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // Both date views share one picker; the view that was tapped is the one that
                // receives the chosen date.
                pickDate((TextView) v);
                break;
        }
    }

    private void pickDate(final TextView dateView) {
        // The dialog opens on the date already in the view, trimmed, so a filled field reopens on
        // that date.
        SimpleCalendarDialogFragment.newInstance(dateView.getText().toString().trim())
                .setOnDateSelectedListener(new SimpleCalendarDialogFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String text) {
                        dateView.setText(text);
                    }
                }).show(getFragmentManager(), "SimpleCalendarDialogFragment");
    }

    /**
     * Asks the server for the record-type drop-down for the user's term and current region.
     */
    private void loadTypeOptions() {
        LoginUser user = AppPrefs.getUser(getActivity());
        // Without a logged-in user no request is made, and the type tap stays inactive.
        if (user != null) {
            DropDownParam param = new DropDownParam();
            param.setTermID(user.getTermID());
            param.setRegionID(user.getCurrentRegionID());
            param.setType(DropDownParam.TYPE_RECORD_TYPE);
            PeopleDeputiesApi.getInstance(getActivity()).getDropDown(param, new PeopleDeputiesApi.ResultCallback<ArrayList<SelectItem>>() {
                @Override
                public void onSuccess(ArrayList<SelectItem> items) {
                    // Replaces any earlier list; the next tap on the type view uses it.
                    typeOptions = items;
                }

                @Override
                public void onComplete(Object result) {
                }

                @Override
                public void onMessage(String message) {
                    ToastUtils.showToast(getActivity(), message);
                }

                @Override
                public void onError(Exception e) {
                    NetworkErrorHandler.reportNetworkError(getActivity(), e);
                }
            });
        }
    }

    /**
     * With isComplete false the form is only kept as the draft. With true it is checked, the
     * media are zipped and the record is sent.
     */
    public void saveRecord(boolean isComplete) {
        // All views are copied into code first, whether saving a draft or submitting, so the draft
        // and the sent record are the same snapshot of the form.
        code.setTitle(titleEdit.getText().toString().trim());
        code.setRecordTypeName(typeView.getText().toString());
        code.setOrganization(organizationView.getText().toString());
        code.setStartTime(startTimeView.getText().toString());
        code.setEndTime(endTimeView.getText().toString());
        code.setAddress(addressEdit.getText().toString().trim());
        // Content is trimmed before its line endings are normalised, and the check below sees this
        // normalised text, so content made only of spaces counts as empty.
        code.setContent(StringUtils.normalizeLineEndings(contentEdit.getText().toString().trim()));
        code.setPhotoList(MediaFile.toMediaFiles(mediaUtil.getSelectedImagesPaths()));
        code.setVideoList(MediaFile.toMediaFiles(mediaUtil.getSelectedVideoPaths()));
        code.setAudioList(MediaFile.toMediaFiles(mediaUtil.getSelectedAudioPaths()));
        if (!isComplete) {
            AppPrefs.setCode(getActivity(), code);
            return;
        }
        // Checks run in order and only the first failure is shown; e.g. with a title but no type,
        // only 请选择记录类型！ appears and nothing is sent.
        if (TextUtils.isEmpty(code.getTitle())) {
            ToastUtils.showToast(getActivity(), "请填写标题！");
        } else if (TextUtils.isEmpty(code.getRecordTypeName())) {
            ToastUtils.showToast(getActivity(), "请选择记录类型！");
        } else if (TextUtils.isEmpty(code.getOrganization())) {
            ToastUtils.showToast(getActivity(), "请选择组织单位！");
        } else if (TextUtils.isEmpty(code.getStartTime()) || TextUtils.isEmpty(code.getEndTime())) {
            ToastUtils.showToast(getActivity(), "请选择开始和结束时间！");
        } else if (code.getEndTime().compareTo(code.getStartTime()) < 0) {
            // both are yyyy-MM-dd, so text order is date order
            ToastUtils.showToast(getActivity(), "结束时间不能早于开始时间！");
        } else if (TextUtils.isEmpty(code.getContent())) {
            ToastUtils.showToast(getActivity(), "请填写履职内容！");
        } else {
            // The wait dialog stays up until the zip fails or one of submit's callbacks dismisses
            // it.
            WaitDialogUtils.showWaitDialogSimple(getActivity());
            if (mediaUtil.hasSelectedMedia()) {
                // The zip is written on a background thread; its result comes back to the UI thread.
                mediaUtil.uploadMedia(new MediaViewUtil.CompletionCallback() {
                    @Override
                    public void onResult(final boolean success) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    submit();
                                } else {
                                    // submit always sends the file at this path, so a partly
                                    // written archive is removed here to keep it out of a later
                                    // send.
                                    File f = new File(AppStoragePaths.attachZipFilePath);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                    WaitDialogUtils.dismissWaitDialog(getActivity());
                                    ToastUtils.showToastRes(getActivity(), R.string.zip_error);
                                }
                            }
                        });
                    }
                });
            } else {
                submit();
            }
        }
    }

    /**
     * Needs a logged-in user; the record is sent together with the archive at the attach path.
     */
    private void submit() {
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            // The id is given here, so a repeated save replaces the record and the new list row
            // opens it.
            if (TextUtils.isEmpty(code.getId())) {
                code.setId(UUID.randomUUID().toString());
            }
            // The deputy and the term go in the request parameters; the record itself goes as the
            // JSON of code.
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .build();
            // saveRecord needs a File: a missing attach.zip sends the record without attachments.
            PeopleDeputiesApi.getInstance(getActivity()).saveRecord(params, JsonHelper.getInstance().toJson(code),
                    new File(AppStoragePaths.attachZipFilePath), new PeopleDeputiesApi.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            WaitDialogUtils.dismissWaitDialog(getActivity());
                            ToastUtils.showToast(getActivity(), result);
                            // The draft is cleared through the application context; code keeps its
                            // id, so saving again from this same form reuses that id.
                            AppPrefs.setCode(MyApplication.getInstance(), null);
                            if (listener != null) {
                                listener.onRecordSaved(code);
                            }
                        }

                        @Override
                        public void onComplete(Object result) {
                            // Every way the request can end dismisses the wait dialog, whichever
                            // of these callbacks the API calls.
                            WaitDialogUtils.dismissWaitDialog(getActivity());
                        }

                        @Override
                        public void onMessage(String message) {
                            WaitDialogUtils.dismissWaitDialog(getActivity());
                            ToastUtils.showToast(getActivity(), message);
                        }

                        @Override
                        public void onError(Exception e) {
                            WaitDialogUtils.dismissWaitDialog(getActivity());
                            NetworkErrorHandler.reportNetworkError(getActivity(), e);
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two picker results are handled here; any other request code that comes with data
        // belongs to mediaUtil's pickers.
        if (requestCode == REQUEST_TYPE || requestCode == REQUEST_ORGANIZATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The type list returns "data"; the organisation picker returns "Data", and
                // nothing when left with back.
                SelectItem item = (SelectItem) data.getSerializableExtra(requestCode == REQUEST_TYPE ? "data" : "Data");
                // A result without the expected extra leaves the view unchanged.
                if (item != null) {
                    (requestCode == REQUEST_TYPE ? typeView : organizationView).setText(item.getText());
                }
            }
        } else if (data != null) {
            mediaUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Audio playback pauses when the fragment stops and is released only when it is destroyed.
        mediaUtil.pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaUtil.releaseAudio();
    }
}
