/*
 * Form for a new speech record that fills its views from a stored draft, loads meeting and topic
 * choices from the server and opens them in a chooser activity, with a calendar dialog for the
 * time. saveSpeech copies every view back into the one Speech object. With false it stores that
 * object as the draft. With true it checks the required fields, packs any selected media into the
 * zip file if there are any, then posts the speech as JSON, clearing the draft and handing the
 * speech to the listener once the server accepts it. initViews must run before initData, and
 * saveSpeech needs both to have run.
 */
package com.tornero.peopledeputies.ui.fragment.speak;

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
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.send.DropDownParam;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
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
 * 新增审议发言：会议、议题、发言时间、地点、发言内容和附件。未提交的内容保存为草稿
 * (AppPrefs.setSpeech)，再次打开时恢复；提交成功后清除草稿并交给 listener。
 */
public class SpeakAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chooser results are matched by these codes in onActivityResult, and any other code that
     * comes with data is forwarded to mediaUtil, so a new picker code must also be added to that
     * check.
     */
    public static final int REQUEST_MEETING = 4003;
    public static final int REQUEST_TOPIC = 4004;

    /**
     * The single form model: taken from the draft or created empty in initData, then reused on
     * every save so an id given on the first submit stays with it.
     */
    private Speech speech;

    private TextView meetingView;
    private TextView topicView;
    private TextView timeView;
    private EditText addressEdit;
    private EditText contentEdit;

    private MediaViewUtil mediaUtil;

    /**
     * Null until the matching drop-down request succeeds; a null list means the chooser is not
     * opened. A failed request leaves it null for the fragment's lifetime.
     */
    private ArrayList<SelectItem> meetingOptions;
    private ArrayList<SelectItem> topicOptions;

    /**
     * May be null; it is called only from the server's success callback, never for a draft save.
     */
    private OnSpeechSavedListener listener;

    public interface OnSpeechSavedListener {
        void onSpeechSaved(Speech speech);
    }

    public void setListener(OnSpeechSavedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speak_add, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound first, then filled from the draft, and click listeners are attached last
        // so no tap can reach onClick before speech exists.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        meetingView = (TextView) findView(R.id.tv_meeting);
        topicView = (TextView) findView(R.id.tv_topic);
        timeView = (TextView) findView(R.id.tv_speech_time);
        addressEdit = (EditText) findView(R.id.edt_address);
        contentEdit = (EditText) findView(R.id.edt_content);
        // mediaUtil is given this fragment, so the pickers it starts return their results to
        // onActivityResult here.
        mediaUtil = new MediaViewUtil(getActivity(), this, findView(R.id.media_layout), true);
    }

    @Override
    protected void initData() {
        super.initData();
        // 恢复草稿
        speech = AppPrefs.getSpeech(getActivity());
        // No stored draft means an empty form and a new Speech without an id.
        if (speech == null) {
            speech = new Speech();
        }
        meetingView.setText(speech.getMeetingName());
        topicView.setText(speech.getTopicName());
        timeView.setText(speech.getSpeechTime());
        addressEdit.setText(speech.getAddress());
        contentEdit.setText(speech.getContent());
        mediaUtil.setSelectedImagesPaths(MediaFile.toPaths(speech.getPhotoList()));
        mediaUtil.setSelectedVideoPaths(MediaFile.toPaths(speech.getVideoList()));
        mediaUtil.setSelectedAudioPaths(MediaFile.toPaths(speech.getAudioList()));
        // Two independent requests; each callback fills only its own list, in whichever order they
        // return.
        loadOptions(DropDownParam.TYPE_DEPUTY_MEETING);
        loadOptions(DropDownParam.TYPE_TOPIC);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        meetingView.setOnClickListener(this);
        topicView.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_meeting:
                // The options arrive with the form; until then the tap does nothing.
                if (meetingOptions != null) {
                    startActivityForResult(SingleMutiChooseActivity.createIntent(getActivity(), "会议名称", 0, meetingOptions), REQUEST_MEETING);
                }
                break;
            case R.id.tv_topic:
                if (topicOptions != null) {
                    startActivityForResult(SingleMutiChooseActivity.createIntent(getActivity(), "审议议题", 0, topicOptions), REQUEST_TOPIC);
                }
                break;
            case R.id.tv_speech_time:
                // The dialog opens on the date currently shown. The picked text goes only into
                // timeView; speech is updated from it in saveSpeech.
                SimpleCalendarDialogFragment.newInstance(timeView.getText().toString().trim())
                        .setOnDateSelectedListener(new SimpleCalendarDialogFragment.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(String text) {
                                timeView.setText(text);
                            }
                        }).show(getFragmentManager(), "SimpleCalendarDialogFragment");
                break;
        }
    }

    /**
     * Requests the options for one drop-down, scoped by the logged-in user's term and current
     * region. Without a stored user nothing is sent, so both lists stay null and the meeting and
     * topic taps do nothing. Any type other than TYPE_DEPUTY_MEETING fills topicOptions. Errors
     * are shown or reported, but the list is left as it was.
     */
    private void loadOptions(final int type) {
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            DropDownParam param = new DropDownParam();
            param.setTermID(user.getTermID());
            param.setRegionID(user.getCurrentRegionID());
            param.setType(type);
            PeopleDeputiesApi.getInstance(getActivity()).getDropDown(param, new PeopleDeputiesApi.ResultCallback<ArrayList<SelectItem>>() {
                @Override
                public void onSuccess(ArrayList<SelectItem> items) {
                    if (type == DropDownParam.TYPE_DEPUTY_MEETING) {
                        meetingOptions = items;
                    } else {
                        topicOptions = items;
                    }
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
     * media are zipped and the speech is sent.
     */
    public void saveSpeech(boolean isComplete) {
        // Every field is copied from the views on each call, draft or submit, so the draft always
        // matches the screen. Address and content are trimmed; meeting, topic and time are taken
        // as displayed.
        speech.setMeetingName(meetingView.getText().toString());
        speech.setTopicName(topicView.getText().toString());
        speech.setSpeechTime(timeView.getText().toString());
        speech.setAddress(addressEdit.getText().toString().trim());
        speech.setContent(StringUtils.normalizeLineEndings(contentEdit.getText().toString().trim()));
        speech.setPhotoList(MediaFile.toMediaFiles(mediaUtil.getSelectedImagesPaths()));
        speech.setVideoList(MediaFile.toMediaFiles(mediaUtil.getSelectedVideoPaths()));
        speech.setAudioList(MediaFile.toMediaFiles(mediaUtil.getSelectedAudioPaths()));
        // The draft path returns before any check, so a half-filled form can still be kept.
        if (!isComplete) {
            AppPrefs.setSpeech(getActivity(), speech);
            return;
        }
        // Only the first missing field is reported, in the order meeting, topic, time, content;
        // the address is not required.
        if (TextUtils.isEmpty(speech.getMeetingName())) {
            ToastUtils.showToast(getActivity(), "请选择会议！");
        } else if (TextUtils.isEmpty(speech.getTopicName())) {
            ToastUtils.showToast(getActivity(), "请选择审议议题！");
        } else if (TextUtils.isEmpty(speech.getSpeechTime())) {
            ToastUtils.showToast(getActivity(), "请选择发言时间！");
        } else if (TextUtils.isEmpty(speech.getContent())) {
            ToastUtils.showToast(getActivity(), "请填写发言内容！");
        } else {
            // From here every exit path must dismiss the wait dialog: the zip failure branch below
            // or one of submit's callbacks.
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
                                    // Removes whatever was left at the shared zip path before the
                                    // error is shown.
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
                // Without media the request goes out at once, still with the File at the zip path.
                submit();
            }
        }
    }

    /**
     * Posts the speech for the logged-in deputy and term. The speech travels as JSON, the user ids
     * as a separate parameter string, and the zip file alongside. With no stored user nothing is
     * sent.
     */
    private void submit() {
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            // The id is given here, so a repeated save replaces the speech and the new list row
            // opens it.
            if (TextUtils.isEmpty(speech.getId())) {
                speech.setId(UUID.randomUUID().toString());
            }
            String params = new JsonParams.JsonParamsBuilder()
                    .put("DeputyID", user.getDeputyID())
                    .put("TermID", user.getTermID())
                    .build();
            PeopleDeputiesApi.getInstance(getActivity()).saveSpeech(JsonHelper.getInstance().toJson(speech), params,
                    new File(AppStoragePaths.attachZipFilePath), new PeopleDeputiesApi.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            WaitDialogUtils.dismissWaitDialog(getActivity());
                            ToastUtils.showToast(getActivity(), result);
                            // The draft is cleared only after the server accepts the speech, so a
                            // failed submit leaves any earlier draft in place.
                            AppPrefs.setSpeech(MyApplication.getInstance(), null);
                            if (listener != null) {
                                // The listener receives the same object that was sent, including
                                // the id set above.
                                listener.onSpeechSaved(speech);
                            }
                        }

                        @Override
                        public void onComplete(Object result) {
                            // Dismissing here as well closes the dialog whichever callback
                            // finishes the request.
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
        // A chooser result carries the picked SelectItem in the "data" extra. Only its text is
        // written to the view. A cancel, missing data or a null item leaves the previous text.
        if (requestCode == REQUEST_MEETING || requestCode == REQUEST_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                SelectItem item = (SelectItem) data.getSerializableExtra("data");
                if (item != null) {
                    (requestCode == REQUEST_MEETING ? meetingView : topicView).setText(item.getText());
                }
            }
        } else if (data != null) {
            // Results for other codes reach mediaUtil only when data is non-null.
            mediaUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused whenever the fragment stops, and the player is released on destroy.
        mediaUtil.pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaUtil.releaseAudio();
    }
}
