/*
 * Runs a media attachment panel found inside a root view supplied by the host. It lets the user
 * pick up to nine images and one video through MediaPicker, accepts audio results, shows them in a
 * grid, a VideoView and an audio row, and zips the chosen files for upload. The constructor looks
 * up the widgets, then sets visibility and the adapter, then wires the listeners; that order
 * matters because each later step uses fields the earlier ones fill. Picker and audio results
 * arrive only through onActivityResult, which the host has to forward. Audio playback shares one
 * MediaPlayer, an isLoading flag and a ticker on a scheduled executor that posts seek bar updates
 * to the main thread.
 */
package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.tornero.peopledeputies.MyApplication;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.net.AppHelper;
import com.tornero.peopledeputies.ui.activitys.PlayerActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.utillibrary.mediapicker.internal.entity.CaptureStrategy;

import adapter.PictureAdapter;
import com.tornero.utillibrary.mediapicker.engine.ImageLoaderEngine;
import extras.ExtraKeys;
import com.tornero.utillibrary.mediapicker.MediaPicker;
import com.tornero.utillibrary.mediapicker.MimeTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 图片\视频\音频选择工具
 */
public class MediaViewUtil extends View {
    /**
     * onActivityResult switches on these three codes to decide which list a result replaces.
     */
    public static final int REQUEST_CODE_IMAGE = 1000;
    public static final int REQUEST_CODE_VIDEO = 2000;
    public static final int REQUEST_CODE_AUDIO = 3000;
    // 音频进度刷新间隔
    private static final long UPDATE_PERIOD_MS = 1000;
    /**
     * After scheduling, the first seek bar tick comes 100 ms later, then one every
     * UPDATE_PERIOD_MS.
     */
    private static final long UPDATE_INITIAL_DELAY_MS = 100;
    private static final String TAG = "MediaViewUtil";
    /**
     * releaseAudio shuts this executor down, and scheduleProgressUpdate replaces it with a new one
     * when it finds it shut down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * new Handler() binds to the looper of the constructing thread. Construct this object on the
     * main thread so that posted ticks update the seek bar there.
     */
    private final Handler mainHandler = new Handler();
    private Context context;
    private View rootView;

    private ImageView cameraButton;
    private ImageView videoButton;
    private ImageView audioButton;
    private ImageView audioPlayButton;
    private SeekBar audioSeekBar;
    private Chronometer audioChronometer;
    private FrameLayout videoContainer;
    private VideoView videoView;
    private ImageView fullscreenButton;
    private LinearLayout audioContainer;
    private GridView imageGrid;
    private LinearLayout audioChooseLayout;
    private LinearLayout videoChooseLayout;
    private LinearLayout photoChooseLayout;

    //存储已选择图片和视频的paths
    private ArrayList<String> selectedImagesPaths = new ArrayList<>();
    private ArrayList<String> selectedVideoPaths = new ArrayList<>();
    private ArrayList<String> selectedAudioPaths = new ArrayList<>();

    /**
     * It is built once in setupAdapter and later given new lists through setData.
     */
    private PictureAdapter imageAdapter;

    //当前视频的路径
    private String currentVideoPath = "";
    //是否能执行对视图的选择
    private boolean isShowLinearLayout = true;

    //当前音频的路径
    private String currentAudioPath = "";
    /**
     * It stays null until prepareAudio runs, and returns to null after releaseAudio or a playback
     * error. playAudio uses null as its cue to prepare again.
     */
    private MediaPlayer audioPlayer = null;
    private ScheduledFuture<?> progressFuture;
    private int savedPosition;
    private int savedDuration;
    /**
     * It is true from prepareAsync until the prepared, completion or error callback clears it.
     * While it is true, play taps only show a toast.
     */
    private boolean isLoading;
    /**
     * When it is set, pickers and the record menu are launched from the fragment rather than from
     * the context as an Activity.
     */
    private Fragment fragment;

    /**
     * The constructor calls findViews first, then setupAdapter, setupClickListeners and
     * setupListeners; the later calls dereference the widgets findViews assigns.
     */
    public MediaViewUtil(Context context, View rootView, boolean isShowLinearLayout) {
        super(context);
        this.context = context;
        this.rootView = rootView;
        this.isShowLinearLayout = isShowLinearLayout;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        findViews();
        setupAdapter();
        setupClickListeners();
        setupListeners();
    }


    public MediaViewUtil(Context context, Fragment fragment, View rootView, boolean isShowLinearLayout) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        this.rootView = rootView;
        this.isShowLinearLayout = isShowLinearLayout;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        findViews();
        setupAdapter();
        setupClickListeners();
        setupListeners();
    }

    /**
     * In editable mode (isShowLinearLayout true) the three choose rows are shown, and a long press
     * on a grid picture asks before deleting it. Otherwise the rows are hidden and the adapter
     * gets no listener.
     */
    private void setupAdapter() {
        if (isShowLinearLayout) {
            photoChooseLayout.setVisibility(VISIBLE);
            videoChooseLayout.setVisibility(VISIBLE);
            audioChooseLayout.setVisibility(VISIBLE);
        } else {
            photoChooseLayout.setVisibility(GONE);
            videoChooseLayout.setVisibility(GONE);
            audioChooseLayout.setVisibility(GONE);
        }

        if (isShowLinearLayout) {
            imageAdapter = new PictureAdapter(context, selectedImagesPaths, new PictureAdapter.OnPictureActionListener() {
                @Override
                public void onPictureLongClick(final String path) {
                    // The cast requires the context passed to the constructor to be a
                    // FragmentActivity, because the dialog is shown on its support fragment
                    // manager.
                    new SecondConfirmDialog().setTitle("温馨提示").setContent("确定删除该图片吗？").setCallback(new SecondConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (selectedImagesPaths.contains(path)) {
                                // remove drops only the first equal entry, so a duplicated path
                                // keeps its other copies.
                                selectedImagesPaths.remove(path);
                                imageAdapter.setData(selectedImagesPaths);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show(((FragmentActivity) context).getSupportFragmentManager(), "SecondConfirmDialog");
                }
            });
        } else {
            imageAdapter = new PictureAdapter(context, selectedImagesPaths, null);
        }
        imageGrid.setAdapter(imageAdapter);
        // The seek bar stays disabled until a MediaPlayer reports prepared.
        audioSeekBar.setEnabled(false);

    }

    //是否能执行对视图的选择
    public boolean getIsShowLinearLayout() {
        return isShowLinearLayout;
    }

    //是否能执行对视图的选择
    public void setIsShowLinearLayout(boolean isShowLinearLayout) {
        // Only the flag changes. The visibility and listeners chosen in the constructor stay as
        // they were.
        this.isShowLinearLayout = isShowLinearLayout;
    }

    /**
     * 点击事件设置
     */
    private void setupClickListeners() {
        videoChooseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoPicker();
            }
        });

        photoChooseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        //全屏播放
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty video list makes get(0) throw, and the catch only prints the stack
                    // trace, so the tap does nothing.
                    String videoPath = selectedVideoPaths.get(0);
                    PlayerActivity.start(context, videoPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        if (isShowLinearLayout) {
            // Long-press delete of the video exists only in editable mode. It clears the list and
            // hides the container but leaves the VideoView's source set.
            videoContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showTipDialog(context, context.getString(R.string.delete), new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            selectedVideoPaths.clear();
                            videoContainer.setVisibility(GONE);
                        }
                    });
                    return true;
                }
            });
        }

        // This first listener only disables the controls. showVideo replaces it with one that also
        // shows toasts.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoContainer.setEnabled(false);
                fullscreenButton.setEnabled(false);
                return false;
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent ends the method for every request code, so nothing changes.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's list replaces the field by reference, and a missing extra
                    // becomes an empty list before it reaches the adapter.
                    selectedImagesPaths = data.getStringArrayListExtra("extra_result_selection_path");
                    if (selectedImagesPaths == null) {
                        selectedImagesPaths = new ArrayList<>();
                    }
                    imageAdapter.setData(selectedImagesPaths);
                    imageGrid.setVisibility(VISIBLE);
                }
                break;
            case REQUEST_CODE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    selectedVideoPaths = data.getStringArrayListExtra("extra_result_selection_path");
                    showVideo();
                }
                break;
            case REQUEST_CODE_AUDIO:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> audios = data.getStringArrayListExtra(ExtraKeys.EXTRA_AUDIO_PATHS);// hack 避免用户没有选择音频而导致匹配出错，这里将音频文件路径取出并判断，如果为null，则不改动原来的音频文件路径
                    // A missing extra keeps the earlier audio selection untouched.
                    if (audios == null) {
                        return;
                    }
                    if (audios != null && !audios.isEmpty()) {
                        // Clearing on every pass leaves only the last path. For example, ["a",
                        // "b"] ends as ["b"].
                        for (int i = 0; i < audios.size(); i++) {
                            selectedAudioPaths.clear();
                            selectedAudioPaths.add(audios.get(i));
                        }
                    }
                    // This also runs when the list from the result was empty; in that case it
                    // reloads the current selection.
                    loadAudioSelection();
                }
        }

    }

    //将int类型的数转变为显示
    private String formatTime(int second) {
        // Each part is zero-padded to two digits. For example, 3725 seconds gives 01, 02 and 05,
        // so "01:02:05"; 100 hours or more prints three hour digits.
        String hour = (second / 3600) > 9 ? (second / 3600) + "" : "0" + (second / 3600);
        String minute = ((second % 3600) / 60) > 9 ? ((second % 3600) / 60) + "" : "0" + ((second % 3600) / 60);
        String sec = ((second % 3600) % 60) > 9 ? ((second % 3600) % 60) + "" : "0" + ((second % 3600) % 60);
        return hour + ":" + minute + ":" + sec;
    }

    /**
     * 弹出选择图片activity，只可以选择图片，且选择图片数量 最多为9张
     */
    public void openImagePicker() {
        MediaPicker picker;
        if (fragment != null) {
            picker = MediaPicker.from(fragment);
        } else {
            // Without a fragment, the context must be an Activity for this cast to succeed.
            picker = MediaPicker.from((Activity) context);
        }
        if (picker != null) {
            // The picker allows up to nine images plus camera capture through the given
            // FileProvider authority, and returns under REQUEST_CODE_IMAGE.
            picker.choose(MimeTypes.ofImage())
                    .countable(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.tornero.peopledeputies.fileprovider"))
                    .maxSelectable(9)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .thumbnailScale(0.85f)
                    .showPreview(true)
                    .imageEngine(new ImageLoaderEngine())
                    .forResult(REQUEST_CODE_IMAGE);
        }
    }

    /**
     * 弹出选择视频页面，只可以选择一个视频
     */
    public void openVideoPicker() {
        MediaPicker picker;
        if (fragment != null) {
            picker = MediaPicker.from(fragment);
        } else {
            picker = MediaPicker.from((Activity) context);
        }
        if (picker != null) {
            // The same builder is used with video only, capture off and a single pick, returning
            // under REQUEST_CODE_VIDEO.
            picker.choose(MimeTypes.ofVideo())
                    .countable(true)
                    .capture(false)
                    .captureStrategy(new CaptureStrategy(true, "com.tornero.peopledeputies.fileprovider"))
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .thumbnailScale(0.85f)
                    .showPreview(true)
                    .imageEngine(new ImageLoaderEngine())
                    .forResult(REQUEST_CODE_VIDEO);
        }
    }


    /**
     * 查找控件
     */
    private void findViews() {
        // Each ID must exist inside rootView; a missing one leaves its field null, and the setup
        // methods dereference most of these fields.
        cameraButton = (ImageView) rootView.findViewById(R.id.iv_camera);
        videoButton = (ImageView) rootView.findViewById(R.id.iv_video);
        audioButton = (ImageView) rootView.findViewById(R.id.iv_audio);
        audioPlayButton = (ImageView) rootView.findViewById(R.id.iv_audio_play);
        audioSeekBar = (SeekBar) rootView.findViewById(R.id.sb_audio);
        audioChronometer = (Chronometer) rootView.findViewById(R.id.c_audio);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.fl_video);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        fullscreenButton = (ImageView) rootView.findViewById(R.id.iv_full);
        audioContainer = (LinearLayout) rootView.findViewById(R.id.ll_audio);
        imageGrid = (GridView) rootView.findViewById(R.id.gridView);
        audioChooseLayout = (LinearLayout) rootView.findViewById(R.id.ll_audio_choose);
        videoChooseLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_choose);
        photoChooseLayout = (LinearLayout) rootView.findViewById(R.id.ll_photo_choose);
    }

    /**
     * 获得选择的图片路径全集
     *
     * @return
     */
    public ArrayList<String> getSelectedImagesPaths() {
        // The live list is returned, not a copy, so changes the caller makes show up in this
        // object's state.
        return selectedImagesPaths;
    }

    /**
     * 设置图片路径（显示到图片列表中）
     *
     * @param selectedImagesPaths :
     */
    public void setSelectedImagesPaths(ArrayList<String> selectedImagesPaths) {
        // A null or empty list is ignored, so this setter cannot clear the images. A non-empty
        // list is kept by reference and the grid is made visible.
        if (!ListUtils.isEmpty(selectedImagesPaths)) {
            this.selectedImagesPaths = selectedImagesPaths;
            if (imageAdapter != null) {
                if (imageGrid.getVisibility() == GONE || imageGrid.getVisibility() == INVISIBLE) {
                    imageGrid.setVisibility(VISIBLE);
                }
                imageAdapter.setData(selectedImagesPaths);
            }
        }
    }

    /**
     * 获得视频路径
     *
     * @return
     */
    public ArrayList<String> getSelectedVideoPaths() {
        return selectedVideoPaths;
    }

    /**
     * 设置视频路径（显示到视频播放框中）
     */
    public void setSelectedVideoPaths(ArrayList<String> selectedVideoPaths) {
        // Like the image setter, empty input is ignored; otherwise the first path is loaded into
        // the VideoView.
        if (!ListUtils.isEmpty(selectedVideoPaths)) {
            this.selectedVideoPaths = selectedVideoPaths;
            showVideo();
        }
    }


    private void showVideo() {
        if (selectedVideoPaths == null) selectedVideoPaths = new ArrayList<>();
        // Any playing video is paused before its source is switched to the first path of the
        // selection.
        videoView.pause();
        currentVideoPath = selectedVideoPaths.get(0);
        videoView.setVideoPath(selectedVideoPaths.get(0));

        // The new error listener maps some error codes to toasts. Other codes only disable the
        // container and fullscreen button. Returning false lets VideoView go on with its own error
        // handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoContainer.setEnabled(false);
                fullscreenButton.setEnabled(false);
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    Toast.makeText(context, "网络服务错误", Toast.LENGTH_LONG).show();
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                        Toast.makeText(context, "网络文件错误", Toast.LENGTH_LONG).show();
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        Toast.makeText(context, "网络超时", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        fullscreenButton.setVisibility(VISIBLE);
        videoContainer.setVisibility(VISIBLE);
    }

    /**
     * 获得音频路径
     *
     * @return
     */
    public ArrayList<String> getSelectedAudioPaths() {
        return selectedAudioPaths;
    }

    /**
     * 设置音频路径
     *
     * @param selectedAudioPaths
     */
    public void setSelectedAudioPaths(ArrayList<String> selectedAudioPaths) {
        if (!ListUtils.isEmpty(selectedAudioPaths)) {
            this.selectedAudioPaths = selectedAudioPaths;
            loadAudioSelection();
        }
    }

    //是否有选择媒体资源
    public boolean hasSelectedMedia() {
        // It is true when at least one of the three lists is non-null and non-empty.
        return !ListUtils.isEmpty(selectedImagesPaths) || !ListUtils.isEmpty(selectedVideoPaths) || !ListUtils.isEmpty(selectedAudioPaths);
    }


    /**
     * 上传媒体资源
     */
    public void uploadMedia(final CompletionCallback callback) {
        // This runs on a new background thread, so the callback fires on that thread, not the main
        // thread. When no listed file exists, no zip is written either, so it reports false, as an
        // IOException does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<File> images = new ArrayList<>();
                    // The three path lists are passed in as they are at the moment the thread
                    // runs, not when uploadMedia was called.
                    List<File> list = AppHelper.getInstance(MyApplication.getInstance().getApplicationContext()).filterExistingFiles(selectedImagesPaths, selectedVideoPaths, selectedAudioPaths, images);
                    if (!ListUtils.isEmpty(list)) {
                        File dest = AppStoragePaths.createAttachZipFile(MyApplication.getInstance().getApplicationContext());
                        ZipUtils.zipFiles(list, dest);
                        //判断压缩文件是否存在
                        File file = new File(AppStoragePaths.attachZipFilePath);
                        if (file.exists()) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } else {
                        Log.e(TAG, "run: 文件不存在");
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                } catch (IOException ex) {
                    // Only IOException is caught here; any other exception ends the thread without
                    // calling back.
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }).start();
    }

    /**
     * 接口设置
     */
    private void setupListeners() {
        //删除音频文件
        if (isShowLinearLayout) {
            // Deleting the audio releases the player before the paths are cleared, so no ticks or
            // playback outlive the row.
            audioContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showTipDialog(context, context.getString(R.string.delete), new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            releaseAudio();
                            selectedAudioPaths.clear();
                            audioContainer.setVisibility(GONE);
                        }
                    });
                    return true;
                }
            });
        }

        audioChooseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a fragment the record menu is opened for that fragment; otherwise it is
                // opened from the context.
                if (fragment != null) {
                    DialogUtils.showRecordMenuForFragment(context, fragment);
                } else {
                    DialogUtils.showRecordMenu(context);
                }
            }
        });


        audioPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that ClickThrottle reports as too fast are dropped before any player state
                // is checked.
                if (ClickThrottle.isFastClick()) {
                    return ;
                }

                if (isLoading) {
                    ToastUtils.showToast(context, "音频资源加载中...");
                    return;
                }

                // The button toggles: a playing player is paused and its ticks are cancelled.
                // Otherwise playAudio resumes, or prepares when no player exists.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    pauseAudioPlayer();
                } else {
                    playAudio();
                }
            }
        });

        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so it is divided down to seconds for the
                // chronometer; 65000 shows as "01:05".
                audioChronometer.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the user drags so that they do not pull the thumb back.
                cancelProgressUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int position = seekBar.getProgress();
                // The progress is already in milliseconds, matching the max set from getDuration.
                // The bar is enabled only after onPrepared, once audioPlayer has been prepared.
                audioPlayer.seekTo(position);
                // Ticks resume only when the player is still playing; a paused player keeps the
                // bar where the user left it.
                if (audioPlayer.isPlaying()) {
                    scheduleProgressUpdate();
                }
            }
        });
    }

    /**
     * 开始播放音频
     */
    public void startAudio() {
        playAudio();
    }

    /**
     * 暂停播放音频
     */
    public void pauseAudio() {
        pauseAudioPlayer();
    }

    /**
     * 停止播放并释放资源
     */
    public void releaseAudio() {
        // Ticks are cancelled before the player is released, so no tick reads a released player.
        // A later scheduleProgressUpdate starts a new scheduler. The seek bar waits for the next
        // prepared player.
        cancelProgressUpdate();
        scheduler.shutdown();
        audioSeekBar.setEnabled(false);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }


    public void loadAudioSelection() {
        if (!ListUtils.isEmpty(selectedAudioPaths)) {
            // The last path is the one loaded, and it is prepared without auto-play, so a later
            // play tap starts it.
            currentAudioPath = selectedAudioPaths.get(selectedAudioPaths.size() - 1);
            if (!TextUtils.isEmpty(currentAudioPath)) {
                audioSeekBar.setEnabled(false);
                audioContainer.setVisibility(VISIBLE);
                playAudioFile(currentAudioPath);
            }
        }
    }

    /**
     * 加载指定的音频
     *
     * @param path
     */
    private void playAudioFile(String path) {
        // Preparing without auto-play leaves the player ready but silent until the user taps play.
        prepareAudio(path, false);
    }


    /**
     * The existing player is reused after a reset, since setDataSource needs it idle; any exception
     * lands in the catch and is only logged. isLoading turns true only once prepareAsync is reached.
     */
    private void prepareAudio(final String path, final boolean autoPlay) {
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
        } else {
            audioPlayer.reset();
        }

        try {
            audioSeekBar.setProgress(0);
            audioPlayer.setDataSource(path);
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // On prepare the seek bar is enabled and its max is set to the duration in ms. With
            // auto-play, playback and ticks start here.
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioSeekBar.setEnabled(true);
                    if (autoPlay) {
                        audioPlayer.start();
                        scheduleProgressUpdate();
                        Log.e(TAG, "onPrepared: start");
                    }
                    Log.e(TAG, "onPrepared: ");
                    setSeekBarMax(audioPlayer);
                    isLoading = false;
                }
            });


            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Seeking to the end, pausing and then setting the progress to the duration
                    // leaves the bar full. The seek to 0 that follows makes the next play start
                    // from the beginning.
                    mp.seekTo(mp.getDuration());
                    pauseAudioPlayer();
                    audioSeekBar.setProgress(mp.getDuration());
                    mp.seekTo(0);
                    Log.e(TAG, "onCompletion: ");
                    isLoading = false;
                }
            });

            audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is released and set to null, so the next play tap prepares the
                    // same path again with auto-play. Ticks stop and the seek bar waits for it.
                    cancelProgressUpdate();
                    audioSeekBar.setEnabled(false);
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                    Log.e(TAG, "onError: ");
                    // isLoading is still true when preparing fails, so load failures and
                    // non-auto-play errors get the load message. Only errors during auto-played
                    // playback get the retry message.
                    if (isLoading || !autoPlay) {
                        ToastUtils.showToast(context, "音频加载失败！");
                    } else {
                        ToastUtils.showToast(context, "播放失败，请稍后重试！");
                    }
                    isLoading = false;
                    return false;
                }
            });
            // It is set just before the asynchronous prepare, so play taps are refused until a
            // callback clears it.
            isLoading = true;
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMediaListeners(final boolean autoPlay) {
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(mp.getDuration());
                pauseAudioPlayer();
                audioSeekBar.setProgress(mp.getDuration());
                mp.seekTo(0);
                Log.e(TAG, "onCompletion: ");
            }
        });

        audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                cancelProgressUpdate();
                audioSeekBar.setEnabled(false);
                if (audioPlayer != null) {
                    audioPlayer.stop();
                    audioPlayer.release();
                    audioPlayer = null;
                }
                Log.e(TAG, "onError: ");
                if (autoPlay) {
                    ToastUtils.showToast(context, "播放失败，请稍后重试！");
                }
                isLoading = false;
                return false;
            }
        });
    }


    /**
     * 播放音频
     */
    public void playAudio() {
        // An existing player resumes from its current position; with no player, the current path
        // is prepared with auto-play.
        if (audioPlayer != null) {
            audioPlayer.start();
            scheduleProgressUpdate();
        } else {
            prepareAudio(currentAudioPath, true);
        }
    }

    /**
     * 暂停音频
     */
    public void pauseAudioPlayer() {
        // Ticks are cancelled even when there is no player, so the seek bar stops moving either
        // way.
        if (audioPlayer != null) audioPlayer.pause();
        cancelProgressUpdate();
    }


    /**
     * 停止当前音频播放
     */
    public void resetAudio() {
        cancelProgressUpdate();
        if (audioPlayer != null) {
            audioPlayer.stop();
            // prepare after stop returns the player to the prepared state, which seekTo(0) needs;
            // failures are only printed.
            try {
                audioPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            audioPlayer.seekTo(0);
        }
        audioSeekBar.setProgress(0);
    }

    private void setSeekBarMax(MediaPlayer mp) {
        if (mp != null) {
            // The max is the duration in milliseconds, the same unit the ticks and seekTo use.
            audioSeekBar.setMax(mp.getDuration());
        }
    }

    /**
     * One shared instance lets removeCallbacks in cancelProgressUpdate find and drop ticks that
     * are still queued.
     */
    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    private void scheduleProgressUpdate() {
        // Cancelling first keeps at most one ticker running when play is tapped again.
        cancelProgressUpdate();
        if (scheduler.isShutdown()) scheduler = Executors.newSingleThreadScheduledExecutor();
        Log.i(TAG, "scheduleSeekbarUpdate: ");
        // The tick runs on the scheduler thread and only posts to mainHandler, because the seek
        // bar and player are read on the main thread.
        progressFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(updateProgressTask);
            }
        }, UPDATE_INITIAL_DELAY_MS, UPDATE_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelProgressUpdate() {
        // cancel(false) lets a tick that is already running finish rather than interrupting it.
        if (progressFuture != null) progressFuture.cancel(false);
        // A tick already posted to the main thread is dropped too.
        mainHandler.removeCallbacks(updateProgressTask);
    }

    private void updateProgress() {
        Log.i(TAG, "updateProgress: =" + audioPlayer.getCurrentPosition());
        // It reads the player without a null check, so ticks must be cancelled before audioPlayer
        // is released or nulled, as releaseAudio and the error listener do.
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
    }

    public interface CompletionCallback {
        /**
         * uploadMedia calls this on its background thread, with true only when the zip file
         * exists.
         */
        public void onResult(boolean isSuccess);
    }


}
