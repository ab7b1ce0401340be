/*
 * Edits one year's performance summary as a local draft and submits it to the server. initData
 * reads the draft JSON stored under "prefs_conclusion_" + yearId and fills summaryEdit and the
 * media picker. From onStart to onStop a Timer posts message 1 every minute, and autoSaveHandler
 * then calls saveConclusion(false), which writes text and media back to that preference.
 * saveConclusion(true) checks the text, uploads any selected media, then calls submit, which sends
 * the conclusion with the attachment zip; any server reply clears the draft.
 */
package com.tornero.peopledeputies.ui.fragment.conclusion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.MediaFile;
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.activitys.CommitmentSignatureActivity;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.JsonHelper;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.MediaViewUtil;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import com.tornero.peopledeputies.utils.StringUtils;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 代表履职总结
 */
public class ConclusionAddFragment extends BaseFragment {

    private static final String TAG = "ConclusionAddFragment";

    /**
     * Year key read from the "YearID" argument; it names the stored draft and is sent as the
     * related year.
     */
    private String yearId;

    /**
     * Working copy of the summary: loaded from the draft, refilled from the views on every save,
     * and serialized for both the draft and the submission.
     */
    private ResumptionConclusion conclusion;

    private EditText summaryEdit;
    private TextView lastSaveTimeView;
    private TextView contentView;

    private MediaViewUtil mediaUtil;

    /**
     * Created anew in each onStart and cancelled in onStop, so auto-save runs only while the
     * fragment is started.
     */
    private Timer saveTimer;
    /**
     * Takes message 1 from the timer thread and runs the save on this handler's thread, where
     * views can be touched; the label shows the current time before saving; other codes are
     * ignored.
     */
    private Handler autoSaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lastSaveTimeView.setText(String.format(getString(R.string.last_save_time), ListUtils.getCurrentTime()));
                    saveConclusion(false);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conclusion_add, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist first, because initData writes the draft into summaryEdit and
        // mediaUtil.
        this.initViews();
        this.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.summaryEdit = (EditText) findView(R.id.edt_content);
        View mediaView = findView(R.id.media_layout);
        // mediaUtil holds the chosen image, audio and video paths; saves read them back from it
        // and the final submit uploads through it.
        mediaUtil = new MediaViewUtil(getActivity(), this, mediaView, true);
        this.lastSaveTimeView = (TextView) findView(R.id.tv_last_save_time);
        this.contentView = (TextView) findView(R.id.tv_content);
    }

    @Override
    protected void initData() {
        super.initData();
        yearId = getArguments().getString("YearID");
        // If no draft is stored, or parsing yields null, an empty ResumptionConclusion is used
        // instead.
        String json = AppPrefs.getString(getActivity(), "prefs_conclusion_" + yearId);
        conclusion = (ResumptionConclusion) JsonHelper.getInstance().fromJson(json, new TypeToken<ResumptionConclusion>() {
        }.getType());
        if (conclusion == null) {
            conclusion = new ResumptionConclusion();
        }
        summaryEdit.setText(conclusion.getSummaryContent());
        // Entries with an empty path are dropped before the paths reach the picker, the same
        // filter collectMediaFiles applies on the way back.
        ArrayList<String> imagePaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getPhotoList()) {
            if (TextUtils.isEmpty(mediaFile.getFilePath())) continue;
            imagePaths.add(mediaFile.getFilePath());
        }
        ArrayList<String> audioPaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getAudioList()) {
            if (TextUtils.isEmpty(mediaFile.getFilePath())) continue;
            audioPaths.add(mediaFile.getFilePath());
        }
        ArrayList<String> videoPaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getVideoList()) {
            if (TextUtils.isEmpty(mediaFile.getFilePath())) continue;
            videoPaths.add(mediaFile.getFilePath());
        }
        mediaUtil.setSelectedImagesPaths(imagePaths);
        mediaUtil.setSelectedAudioPaths(audioPaths);
        mediaUtil.setSelectedVideoPaths(videoPaths);
    }

    private void startAutoSave() {
        saveTimer = new Timer();
        // Delay 0 and period 1000 * 60 = 60,000 ms, so the first save runs right after each
        // onStart and then once a minute; the task runs on the timer's thread, so it only posts a
        // message.
        saveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                autoSaveHandler.sendMessage(message);
            }
        }, 0, 1000 * 60);
    }

    /**
     * With isComplete false, the auto-save path, the text and media are always written to
     * preferences, even when empty. With isComplete true, empty text shows a toast and stops;
     * otherwise a wait dialog opens, media are uploaded first when any are selected, and submit
     * runs only after that upload succeeds.
     */
    public void saveConclusion(boolean isComplete) {
        if (conclusion == null) {
            conclusion = new ResumptionConclusion();
        }
        // Trimming before the check means whitespace-only text counts as empty.
        String summary = StringUtils.normalizeLineEndings(summaryEdit.getText().toString().trim());
        if (isComplete && TextUtils.isEmpty(summary)) {
            ToastUtils.showToast(getActivity(), "请填写履职内容！");
        } else {
            conclusion.setSummaryContent(summary);
            collectMediaFiles();
            String json = JsonHelper.getInstance().toJson(conclusion);
            if (isComplete) {
                WaitDialogUtils.showWaitDialogSimple(getActivity());
                if (mediaUtil.hasSelectedMedia()) {
                    mediaUtil.uploadMedia(new MediaViewUtil.CompletionCallback() {
                        @Override
                        public void onResult(final boolean success) {
                            // The upload result is moved to the UI thread before dialogs and
                            // toasts are touched.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        submit();
                                    } else {
                                        // On failure the zip at attachZipFilePath is removed if
                                        // present, the dialog closes and the zip error is shown;
                                        // nothing is submitted.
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
            } else {
                AppPrefs.putString(getActivity(), "prefs_conclusion_" + yearId, json);
            }
        }
    }

    /**
     * Replaces all three media lists in conclusion with the picker's current selection; each path
     * becomes a MediaFile, and any whose file path comes out empty is skipped.
     */
    private void collectMediaFiles() {
        ArrayList<MediaFile> photoList = new ArrayList<>();
        for (String path : mediaUtil.getSelectedImagesPaths()) {
            MediaFile file = new MediaFile(path);
            if (TextUtils.isEmpty(file.getFilePath())) continue;
            photoList.add(file);
        }
        conclusion.setPhotoList(photoList);

        ArrayList<MediaFile> videoList = new ArrayList<>();
        for (String path : mediaUtil.getSelectedVideoPaths()) {
            MediaFile file = new MediaFile(path);
            if (TextUtils.isEmpty(file.getFilePath())) continue;
            videoList.add(file);
        }
        conclusion.setVideoList(videoList);

        ArrayList<MediaFile> audioList = new ArrayList<>();
        for (String path : mediaUtil.getSelectedAudioPaths()) {
            MediaFile file = new MediaFile(path);
            if (TextUtils.isEmpty(file.getFilePath())) continue;
            audioList.add(file);
        }
        conclusion.setAudioList(audioList);
    }

    public void openSignature() {
        // The signature screen reports back to this fragment's onActivityResult under
        // CommitmentSignatureActivity.REQUEST_CODE.
        CommitmentSignatureActivity.startForResult(getActivity(), this);
    }

    /**
     * Called after media upload succeeds, or directly when no media is selected.
     */
    public void submit() {
        sendRequest();
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            conclusion.setTermId(user.getTermID());
            conclusion.setDeputyId(user.getDeputyID());
            conclusion.setRelatedYear(yearId);
            conclusion.setRegionID(user.getCurrentRegionID());
            String conclusionJson = JsonHelper.getInstance().toJson(conclusion);
            String jsonParams = new JsonParams.JsonParamsBuilder()
                    .put("Conclusion", conclusionJson)
                    .build();
            // The attachment is always the file at AppStoragePaths.attachZipFilePath, the same path
            // removed when media upload fails.
            uploadFile(jsonParams, new File(AppStoragePaths.attachZipFilePath));
        }
    }

    private void uploadFile(String json, File f) {
        // Every callback closes the wait dialog opened by saveConclusion(true); onMessage shows
        // the server's text and onError passes the exception to NetworkErrorHandler.
        PeopleDeputiesApi.getInstance(getActivity()).submitConclusion(json, f, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            // The success toast appears only for the exact reply "Success". Any reply still clears
            // this year's draft, and closes the activity while the fragment is still added to it.
            public void handleResult(String result) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                if (result.equals("Success")) {
                    ToastUtils.showToast(getActivity(), "保存成功");
                }
                // Written through the application context, so clearing the draft does not depend
                // on getActivity().
                AppPrefs.putString(MyApplication.getInstance(), "prefs_conclusion_" + yearId, null);
                if (isAdded()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onComplete(Object result) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommitmentSignatureActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bitmap signature = data.getParcelableExtra("Signature");
                } else {
                    ToastUtils.showToast(getActivity(), "未获取到签名图片");
                }
            }
        } else {
            if (data != null) {
                mediaUtil.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startAutoSave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaUtil.releaseAudio();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (saveTimer != null) {
            saveTimer.cancel();
        }
        mediaUtil.pauseAudio();
    }
}
