/*
 * Shows the details of one speech. The fragment reads a speech id from its arguments and requests
 * that speech for the stored user's term and deputy. When the reply arrives, it fills the title,
 * time, address, topic and content views and hands the photo, video and audio paths to a media
 * helper. The lifecycle sets the order: onCreate takes the id, then onActivityCreated binds the
 * views, creates an empty Speech and starts the load. The API callback swaps in the real Speech
 * and calls showData, while onStop and onDestroy pause and release the helper's audio.
 */
package com.tornero.peopledeputies.ui.fragment.speak;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.MediaFile;
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.LoadingViewUtils;
import com.tornero.peopledeputies.utils.MediaViewUtil;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 发言信息
 */
public class SpeakContentFragment extends BaseFragment {

    /**
     * Set from the "SpeechID" argument in onCreate and sent unchanged as the SpeechID request
     * field.
     */
    private String speechId;
    /**
     * Starts as an empty Speech from initData and is replaced by the server result in onSuccess.
     */
    private Speech speech;
    private ScrollView scrollView;
    private View waitView;

    private TextView titleView;
    private TextView dayView;
    private TextView addressView;
    private TextView digestView;
    private TextView contentView;
    // 多媒体部分
    private MediaViewUtil mediaViewUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the host sets no arguments, so this line throws unless
        // the creator supplied a Bundle holding "SpeechID".
        speechId = getArguments().getString("SpeechID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.speak_content_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, because loadData and showData use the view fields and the
        // media helper that it assigns.
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findView(R.id.look_title);
        dayView = (TextView) findView(R.id.speak_look_day);
        addressView = (TextView) findView(R.id.speak_look_address);
        digestView = (TextView) findView(R.id.look_digest);
        contentView = (TextView) findView(R.id.tv_speech);
        scrollView = (ScrollView) findView(R.id.sv);
        waitView = findView(R.id.wait_view);

        View mediaLayout = findView(R.id.media_layout);
        // The helper owns the media layout and later receives the photo, video and audio path
        // lists built in showData.
        mediaViewUtil = new MediaViewUtil(getActivity(), mediaLayout, false);
    }

    @Override
    protected void initData() {
        super.initData();
        speech = new Speech();
        loadData();
    }

    @Override
    protected void showData() {
        super.showData();
        titleView.setText(speech.getMeetingName());
        dayView.setText(speech.getSpeechTime());
        addressView.setText(speech.getAddress());
        digestView.setText(speech.getTopicName());
        // TextUtils.isEmpty is true for null, so missing content shows as an empty text rather
        // than being passed through as null.
        String speakContent = TextUtils.isEmpty(speech.getContent()) ? "" : speech.getContent();
        contentView.setText(speakContent);
        ArrayList<MediaFile> photoList = speech.getPhotoList();
        // Each media type is pushed only when its list has entries; an empty or null list skips
        // the call, leaving that part of the helper as it was.
        if(!ListUtils.isEmpty(photoList)) {
            // Only file paths are passed on, in list order; for example, two photos give a
            // two-element path list in the same order.
            ArrayList<String> imagePaths = new ArrayList<>();
            for (MediaFile mediaFile : photoList) {
                imagePaths.add(mediaFile.getFilePath());
            }
            mediaViewUtil.setSelectedImagesPaths(imagePaths);
        }
        ArrayList<MediaFile> videoList = speech.getVideoList();
        if (!ListUtils.isEmpty(videoList)) {
            ArrayList<String> videoPaths = new ArrayList<>();
            for (MediaFile mediaFile : videoList) {
                videoPaths.add(mediaFile.getFilePath());
            }
            mediaViewUtil.setSelectedVideoPaths(videoPaths);
        }

        ArrayList<MediaFile> audioList = speech.getAudioList();
        if (!ListUtils.isEmpty(audioList)) {
            ArrayList<String> audioPaths = new ArrayList<>();
            for (MediaFile mediaFile : audioList) {
                audioPaths.add(mediaFile.getFilePath());
            }
            mediaViewUtil.setSelectedAudioPaths(audioPaths);
        }

        // Returns the scroll view to the top after new content is set, so a reload does not keep
        // the old scroll offset.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here stops playback when the fragment is no longer visible; releaseAudio in
        // onDestroy frees it for good.
        mediaViewUtil.pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaViewUtil.releaseAudio();
    }

    @Override
    protected void loadData() {
        super.loadData();

        LoginUser loginUser = AppPrefs.getUser(getContext());
        // With no stored user, no request is made and loadSpeech is never reached, so the loading
        // view is never shown.
        if (loginUser != null) {
            String params = new JsonParams.JsonParamsBuilder()
                    .put("TermID", loginUser.getTermID())
                    .put("DeputyID", loginUser.getDeputyID())
                    .put("SpeechID", speechId)
                    .build();
            loadSpeech(params);
        }
    }

    private void loadSpeech(String speechIdJson) {
        // The loading state starts here, and each of the four callbacks below ends it.
        LoadingViewUtils.showLoading(waitView, scrollView);
        PeopleDeputiesApi.getInstance(getActivity()).getTopicDetail(speechIdJson,
                new PeopleDeputiesApi.ResultCallback<Speech>() {
                    @Override
                    public void onSuccess(Speech result) {
                        // The result is stored even when the fragment is detached, but the views
                        // are only filled while isAdded() is true.
                        LoadingViewUtils.hideLoading(waitView, scrollView);
                        speech = result;
                        if (isAdded()) {
                            showData();
                        }
                    }

                    @Override
                    public void onComplete(Object result) {
                        LoadingViewUtils.hideLoading(waitView, scrollView);
                    }

                    @Override
                    public void onMessage(String message) {
                        LoadingViewUtils.hideLoading(waitView, scrollView);
                        ToastUtils.showToast(getActivity(), message);
                    }

                    @Override
                    public void onError(Exception e) {
                        LoadingViewUtils.hideLoading(waitView, scrollView);
                        NetworkErrorHandler.reportNetworkError(getActivity(), e);
                    }
                });
    }


}
