/*
 * Records microphone audio into a file on external storage, asks the user for a name and returns
 * the renamed file's path. The start button's label drives a small state machine: "开始" starts the
 * recorder and chronometer, "结束" or "保存" stops it and shows RecordingFileNameFragment. Confirming
 * renames the file and returns one path under ExtraKeys.FILE_PATHS; cancelling resets the screen
 * for a new take. Every button tap first passes the RECORD_AUDIO permission check. recorder,
 * stopped and fileNameFragment are shared by the toggle, the dialog callbacks, discardRecording,
 * onPause and onDestroy.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.ui.dialog.RecordingFileNameFragment;
import com.tornero.peopledeputies.utils.ListUtils;
import com.tornero.peopledeputies.utils.MediaViewUtil;

import extras.ExtraKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RecordingActivity extends BaseActivity  implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "RecordingActivity";

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView recordingImage;
    private Chronometer timer;
    private TextView circleView;
    private TextView statusText;
    private Button startButton;

    /**
     * Non-null from the start of a recording until it is released by confirm, cancel,
     * discardRecording or onDestroy.
     */
    private MediaRecorder recorder = null;

    /**
     * Set once in initData, so every take in one activity instance writes to the same path.
     */
    private File outputFile = null;
    private RecordingFileNameFragment fileNameFragment;

    /**
     * Makes recorder.stop run only once per take, so reopening the name dialog through "保存" does
     * not stop the recorder twice.
     */
    private boolean stopped = false;

    /**
     * Uses MediaViewUtil.REQUEST_CODE_AUDIO; the context must be an Activity because of the cast.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecordingActivity.class);
        ((Activity) context).startActivityForResult(intent, MediaViewUtil.REQUEST_CODE_AUDIO);
    }

    /**
     * With a fragment, the result goes to that fragment's onActivityResult. With null, the context
     * is cast and must be an Activity.
     */
    public static void startFromFragment(Context context, Fragment fragment) {
        Intent intent = new Intent(context, RecordingActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, MediaViewUtil.REQUEST_CODE_AUDIO);
        } else {
            ((Activity) context).startActivityForResult(intent, MediaViewUtil.REQUEST_CODE_AUDIO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        // initViews has to run before initToolbar and initListeners, which use the view fields it
        // sets.
        initViews();
        initToolbar();
        initData();
        initListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_tool_title);

        recordingImage = (ImageView) findViewById(R.id.iv_recording_img);
        timer = (Chronometer) findViewById(R.id.c_timer);
        circleView = (TextView) findViewById(R.id.tv_recording_circle);
        statusText = (TextView) findViewById(R.id.tv_recording_text);
        startButton = (Button) findViewById(R.id.bt_recording_start);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        toolbar.setTitle("");
        titleView.setText("录音");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_tool_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog and relabelling the button "保存" means the next tap goes back
        // through the stop branch; with stopped already true, it only shows the name dialog again.
        if (fileNameFragment != null) {
            fileNameFragment.dismiss();
            startButton.setText("保存");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Builds the folder tree before a file path inside it is chosen.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/HZPeopleDeputies/file/audio/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is "recoding_" plus the current millisecond count plus ".mp3". The doubled
        // slash from joining "audio/" and "/recoding_" is collapsed by File.
        outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/HZPeopleDeputies/file/audio/" + "/recoding_" + System.currentTimeMillis() + ".mp3");
    }


    @Override
    public void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // A null list is how callers learn that no file was made.
                data.putStringArrayListExtra(ExtraKeys.FILE_PATHS, null);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is already held, toggleRecording runs directly on this tap.
                requestRecordPermission();

            }
        });
    }


    private void toggleRecording() {
        // The state is read from the button label, so the label texts double as state names.
        if ("开始".equals(startButton.getText())) {
            recordingImage.setImageResource(R.mipmap.ic_record_red);
            circleView.setBackgroundResource(R.drawable.btn_circle_red);
            statusText.setText("正在录音");
            statusText.setTextColor(getResources().getColor(R.color.colorBlack));
            startButton.setText("结束");
            timer.setBase(SystemClock.elapsedRealtime());
            // getBase was set to now one line above, so the elapsed time is about 0 ms and 0 /
            // 1000 / 60 gives 0. The format is then "00:%s", and at 65 seconds the timer reads
            // "00:01:05".
            int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
            timer.setFormat("0" + String.valueOf(hour) + ":%s");
            timer.start();


            // MediaRecorder needs the output format set before the encoder and output file, and
            // all of them set before prepare.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // An IOException from prepare or a RuntimeException from start both lead to
            // discardRecording, which puts the screen back into the start state.
            try {
                recorder.prepare();
                recorder.start();
                // the new recording still has to be stopped
                stopped = false;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "recording failed");
                discardRecording();
            }
        } else if ("结束".equals(startButton.getText()) || "保存".equals(startButton.getText())) {
            statusText.setText("保存中");
            timer.stop();
            if (!stopped) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // stopped before any audio was captured: the file holds no recording
                    Log.e(TAG, "nothing recorded");
                    discardRecording();
                    return;
                }
                stopped = true;
            }
            // show filename dialog
            fileNameFragment = new RecordingFileNameFragment();
            fileNameFragment.setCallback(new RecordingFileNameFragment.FileNameCallback() {
                @Override
                public void onConfirm(String filename) {
                        // The file keeps its folder and takes the entered name plus ".mp3". For
                        // example "meeting" gives ".../HZPeopleDeputies/file/audio/meeting.mp3",
                        // the same path placed in the result below.
                        ListUtils.renameFile(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/HZPeopleDeputies/file/audio/", outputFile.getName(), filename+".mp3");
                        Intent data = new Intent();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                "/HZPeopleDeputies/file/audio/" + filename+".mp3");
                        data.putStringArrayListExtra(ExtraKeys.FILE_PATHS, paths);
                        setResult(RESULT_OK, data);
                        finish();

                        // finish() does not end this method, so the recorder is still released
                        // here, and onDestroy later finds it null.
                        recorder.release();
                        recorder = null;

                }

                @Override
                public void onCancel() {
                    // Resets the screen to the start state. The next "开始" creates a new recorder
                    // that writes again to the same outputFile path.
                    recordingImage.setImageResource(R.mipmap.ic_record_gray);
                    // setBackground needs API 16; on older devices the circle keeps its red
                    // background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        circleView.setBackground(getResources().getDrawable(R.drawable.gray_circle));
                    }
                    statusText.setText("录音");
                    statusText.setTextColor(getResources().getColor(R.color.gray));
                    startButton.setText("开始");
                    timer.setBase(SystemClock.elapsedRealtime());

                    recorder.release();
                    recorder = null;

                    fileNameFragment.dismiss();
                    // dismissed for good: a later pause has no naming step to reopen
                    fileNameFragment = null;
                }
            });
            fileNameFragment.show(getSupportFragmentManager(), "RecordingFileNameFragment");

        }
    }

    /**
     * A recording that could not start or captured nothing: the recorder is let go and the screen
     * shows the start state again.
     */
    private void discardRecording() {
        // Called only from the two catch blocks, where recorder has just been created, so it is
        // non-null here.
        recorder.release();
        recorder = null;
        timer.stop();
        recordingImage.setImageResource(R.mipmap.ic_record_gray);
        circleView.setBackgroundResource(R.drawable.gray_circle);
        statusText.setText("录音失败");
        statusText.setTextColor(getResources().getColor(R.color.gray));
        startButton.setText("开始");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // left by back or the toolbar while recording or before naming: the microphone is let go
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ExtraKeys.FILE_PATHS, null);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * The 1002 matches the code passed to requestPermissions. After a grant EasyPermissions calls
     * this method again, so the tap that asked for the permission still toggles recording.
     */
    @AfterPermissionGranted(1002)
    private void requestRecordPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            toggleRecording();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.record_permission), 1002, perms);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; after a plain denial the next tap
        // asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
