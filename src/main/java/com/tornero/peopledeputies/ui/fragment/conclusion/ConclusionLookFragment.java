/*
 * Shows a server-stored year summary read-only. initData takes the year from the "YearID" argument
 * and calls sendRequest, which builds a query from the stored user's term, deputy and region ids
 * and calls fetchConclusion. On success the result is kept in conclusion and showConclusion puts
 * its text and media paths on screen. Audio is paused in onStop and released in onDestroy.
 */
package com.tornero.peopledeputies.ui.fragment.conclusion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.MediaFile;
import com.tornero.peopledeputies.bean.ResumptionConclusion;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.MediaViewUtil;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import java.util.ArrayList;

/**
 * 代表履职总结
 */
public class ConclusionLookFragment extends BaseFragment {

    private static final String TAG = "ConclusionLookFragment";

    /**
     * Year key from the "YearID" argument; sent as YearID in the query.
     */
    private String yearId;

    /**
     * Stays null until a fetch succeeds; showConclusion reads it only after handleConclusion has
     * set it.
     */
    private ResumptionConclusion conclusion;

    private TextView contentView;

    private MediaViewUtil mediaUtil;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conclusion_look, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
        this.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.contentView = (TextView) findView(R.id.tv_content);
        View mediaView = findView(R.id.media_layout);
        // Built without a fragment and with false, unlike the editing screen; here it only shows
        // the media set by showConclusion.
        mediaUtil = new MediaViewUtil(getActivity(), mediaView, false);
    }

    @Override
    protected void initData() {
        super.initData();
        yearId = getArguments().getString("YearID");
        // The fetch starts as soon as the views exist, so each new fragment asks the server again.
        this.sendRequest();
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        // With no stored user no request is made and the screen stays empty.
        LoginUser user = AppPrefs.getUser(getActivity());
        if (user != null) {
            String json = new JsonParams.JsonParamsBuilder()
                    .put("TermID", user.getTermID())
                    .put("DeputyID", user.getDeputyID())
                    .put("RegionID", user.getCurrentRegionID())
                    .put("YearID", yearId)
                    .build();
            this.fetchConclusion(json);
        }
    }

    @Override
    protected void showConclusion() {
        super.showConclusion();
        this.contentView.setText(conclusion.getSummaryContent());
        ArrayList<String> imagePaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getPhotoList()) {
            imagePaths.add(mediaFile.getFilePath());
        }
        ArrayList<String> audioPaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getAudioList()) {
            audioPaths.add(mediaFile.getFilePath());
        }
        ArrayList<String> videoPaths = new ArrayList<>();
        for (MediaFile mediaFile : conclusion.getVideoList()) {
            videoPaths.add(mediaFile.getFilePath());
        }
        mediaUtil.setSelectedImagesPaths(imagePaths);
        mediaUtil.setSelectedAudioPaths(audioPaths);
        mediaUtil.setSelectedVideoPaths(videoPaths);
    }

    private void fetchConclusion(String jsonParams) {
        // Opened before the call; every callback below closes it.
        WaitDialogUtils.showWaitDialogSimple(getActivity());
        PeopleDeputiesApi.getInstance(getActivity()).getConclusionDetail(jsonParams, new PeopleDeputiesApi.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is taken to be a ResumptionConclusion.
                handleConclusion((ResumptionConclusion) result);
            }

            public void handleConclusion(ResumptionConclusion result) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                conclusion = result;
                showConclusion();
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
                // Network errors show a generic toast and print the stack trace, where the editing
                // screen uses NetworkErrorHandler.
                WaitDialogUtils.dismissWaitDialog(getActivity());
                ToastUtils.showToastRes(getActivity(), R.string.network_error);
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaUtil.pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaUtil.releaseAudio();
    }
}
