/*
 * Shows the detail of one record fetched from the server by the id passed in the fragment
 * arguments. Once the activity is created, the views are bound first. A detail request is then
 * sent, but only when a logged-in user is stored. On success the result is kept in record. If
 * storage read permission is held, refreshViews copies it into the text views and hands photo,
 * video and audio paths to MediaViewUtil. When the permission is missing it is requested with code
 * 1004, and EasyPermissions calls readPermission again once it is granted. Audio is paused on stop
 * and released on destroy.
 */
package com.tornero.peopledeputies.ui.fragment.record;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.MediaFile;
import com.tornero.peopledeputies.bean.ResumptionCode;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.MediaViewUtil;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import app.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * Read from the "CodeID" argument in onCreate and sent to the server under the key "RecordID".
     */
    private String recordId;
    /**
     * Detail from the last successful fetch; null until then, and refreshViews draws nothing while
     * it is null.
     */
    private ResumptionCode record;

    private ScrollView scrollView;
    private TextView titleView;
    private TextView typeView;
    private TextView organizationView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView addressView;
    private TextView digestView;

    /**
     * Shows the record's media and plays its audio; onStop pauses that audio and onDestroy
     * releases it.
     */
    private MediaViewUtil mediaView;

    public RecordFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle;
        // if "CodeID" is absent, getString gives null and that null is what gets sent.
        recordId = getArguments().getString("CodeID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData, because the fetch it starts ends in refreshViews,
        // which writes to them.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        assert getView() != null;
        titleView = (TextView) findView(R.id.code_look_title);
        typeView = (TextView) findView(R.id.code_look_class);
        organizationView = (TextView) findView(R.id.code_organization_name);
        startTimeView = (TextView) findView(R.id.code_timestar_day);
        endTimeView = (TextView) findView(R.id.code_timeover_day);
        addressView = (TextView) findView(R.id.code_look_address);
        digestView = (TextView) findView(R.id.code_look_digest);
        scrollView = (ScrollView) findView(R.id.sv);

        View mediaLayout = findView(R.id.media_layout);
        mediaView = new MediaViewUtil(getActivity(), mediaLayout, false);
    }

    @Override
    protected void initData() {
        super.initData();
        loadRecord();
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        if (record != null) {
            titleView.setText(record.getTitle());
            typeView.setText(record.getRecordTypeName());
            organizationView.setText(record.getOrganization());
            startTimeView.setText(record.getStartTime());
            endTimeView.setText(record.getEndTime());
            addressView.setText(record.getAddress());
            // TextUtils.isEmpty is true for both null and "", so Html.fromHtml always receives a
            // non-null string.
            String content = TextUtils.isEmpty(record.getContent()) ? "" : record.getContent();
            digestView.setText(Html.fromHtml(content));

            // The Handler is bound to the calling thread's looper, so filling the media and
            // scrolling run as a later message, after this method has returned and the text views
            // are set.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MediaFile> mediaPhotos = record.getPhotoList();
                    // Each media kind is passed on only when ListUtils reports its list as
                    // non-empty; otherwise that kind is skipped and mediaView is not told about
                    // it.
                    if (!ListUtils.isEmpty(mediaPhotos)) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (MediaFile file : mediaPhotos) {
                            paths.add(file.getFilePath());
                        }
                        mediaView.setSelectedImagesPaths(paths);
                    }
                    ArrayList<MediaFile> mediaVideos = record.getVideoList();
                    if (!ListUtils.isEmpty(mediaVideos)) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (MediaFile file : mediaVideos) {
                            paths.add(file.getFilePath());
                        }
                        mediaView.setSelectedVideoPaths(paths);
                    }

                    ArrayList<MediaFile> mediaAudios = record.getAudioList();
                    if (!ListUtils.isEmpty(mediaAudios)) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (MediaFile file : mediaAudios) {
                            paths.add(file.getFilePath());
                        }
                        mediaView.setSelectedAudioPaths(paths);
                    }
                    // Scrolls back to the top once the media views have been filled.
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    @Override
    protected void loadRecord() {
        super.loadRecord();
        LoginUser loginUser = AppPrefs.getUser(getActivity());
        // Without a stored user no request is sent, so no wait dialog appears and the views stay
        // blank.
        if (loginUser != null) {
            String request = new JsonParams.JsonParamsBuilder()
                    .put("RecordID", recordId)
                    .build();

            fetchRecord(request);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused every time the fragment stops; releaseAudio in onDestroy does the
        // final cleanup.
        mediaView.pauseAudio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaView.releaseAudio();
    }

    private void fetchRecord(String request) {
        // The wait dialog stays up until a callback dismisses it; each of the four callbacks
        // dismisses it, whichever way the request ends.
        WaitDialogUtils.showWaitDialogSimple(getActivity());
        PeopleDeputiesApi.getInstance(getActivity()).getRecordDetail(request, new PeopleDeputiesApi.ResultCallback<ResumptionCode>() {
            @Override
            public void onSuccess(ResumptionCode code) {
                WaitDialogUtils.dismissWaitDialog(getActivity());
                // record is kept even when the fragment is detached, but drawing only starts while
                // isAdded is true, since readPermission needs the host activity and string
                // resources.
                record = code;
                if (isAdded()){
                    readPermission();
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

    /**
     * With code 1004, EasyPermissions calls this method again after the permission requested with
     * that same code is granted, which is why onPermissionsGranted does nothing itself.
     */
    @AfterPermissionGranted(1004)
    private void readPermission() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            refreshViews();
        }else {
            EasyPermissions.requestPermissions(this,getString(R.string.read_sdcard),1004,Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated readPermission on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; a plain denial shows nothing and
        // leaves the detail undrawn.
        if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
