/*
 * Exercises the review-speech screen opened by home tile 5 against a StubServer. The tests cover
 * the paged list, one speech's detail, the add form with its checks and kept draft, saves whose
 * answer arrives after the form is left or the screen is stopped, and attachments of photos, a
 * video and audio through pickers, the recorder and the player. setUp builds TopicActivity and
 * waits for the first 10 rows. Helpers share state through the fields: openPicker stores the
 * picker's intent and activity for pickerAnswers. choose, pick and audioMenu each start a child
 * screen whose result is fed back with shadowOf(screen).receiveResult. Some tests install
 * MicrophoneStandIn or DevicePlayer as Robolectric shadows.
 */
package com.tornero.peopledeputies.ui.activitys.Topic;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.config.AppPrefs;
import com.tornero.peopledeputies.MicrophoneStandIn;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.bean.Speech;
import com.tornero.peopledeputies.ui.activitys.RecordingActivity;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import com.tornero.peopledeputies.utils.fileSelect.ui.LFilePickerActivity;
import com.tornero.utillibrary.mediapicker.MediaPickerActivity;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import server.StubServer;

/** Review speeches: the list, one speech, the add form with its checks, draft and attachments. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    private StubServer server;
    /**
     * Kept so that tests can drive the screen's lifecycle, pausing and stopping it and then
     * starting and resuming it again.
     */
    private ActivityController<TopicActivity> controller;
    private TopicActivity screen;
    private RecyclerView rows;
    /**
     * Set by openPicker and read by pickerAnswers, so pickerAnswers is valid only after an
     * openPicker call in the same test.
     */
    private Intent picking;
    private MediaPickerActivity picker;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        Intent tile = StandIn.tapHomeTile(5);
        assertEquals(TopicActivity.class.getName(), tile.getComponent().getClassName());
        controller = Robolectric.buildActivity(TopicActivity.class, tile).setup();
        screen = controller.get();
        rows = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Looks the id up under frame_content only, where the form and the detail are read from.
        return text(screen.findViewById(R.id.frame_content), id);
    }

    private View row(int position) {
        // Measuring and laying out at 1080x400 by hand gives the scrolled-to row a view holder
        // without a full frame pass; a row outside that window has none, and itemView then throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.scrollToPosition(position);
        rows.layout(0, 0, 1080, 400);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openRow(int position) {
        row(position).performClick();
        idle();
    }

    private void menu(int id) throws InterruptedException {
        Thread.sleep(1001); // the screen drops a second 提交 within a second
        shadowOf(screen).clickMenuItem(id);
        idle();
    }

    /** Picks an option of a field whose options arrive with the form; the option count. */
    private int choose(int field, int index) throws Exception {
        // A one-element array lets the lambda hand out the started intent. The field is clicked
        // again on each poll, because a click made before the options arrive starts nothing.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            screen.findViewById(field).performClick();
            return (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null;
        });
        // The chooser is built from the intent the form started; clicking row index and returning
        // its result does what a user's pick would.
        SingleMutiChooseActivity chooser = Robolectric.buildActivity(SingleMutiChooseActivity.class, started[0].intent).setup().get();
        ((ListView) chooser.findViewById(R.id.lv_choose)).performItemClick(null, index, index);
        shadowOf(screen).receiveResult(started[0].intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The count is the size of the items list the form sent, for example 3 meetings and 6
        // topics in the submit test.
        return ((ArrayList<?>) started[0].intent.getSerializableExtra("items")).size();
    }

    @Test
    public void listsTheSpeechesPageByPage() throws Exception {
        View first = row(0);
        assertEquals("2019-06-25", text(first, R.id.tv_speak_time));
        assertEquals("市十四届人大三次会议", text(first, R.id.tv_meeting_name));
        assertEquals("政府工作报告", text(first, R.id.tv_speak_title));
        // Scrolling far past the end loads the next page, and the 10 rows become 12.
        rows.scrollBy(0, 100000);
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aSpeechShowsItsTopicTextAndMedia() throws Exception {
        openRow(0);
        GridView photos = screen.findViewById(R.id.gridView);
        // One photo in the grid marks the detail as loaded; after that the text fields are read
        // and the audio row must be visible.
        waitUntil(() -> photos.getAdapter().getCount() == 1);
        assertEquals("市十四届人大三次会议", text(R.id.look_title));
        assertEquals("政府工作报告", text(R.id.look_digest));
        assertTrue(text(R.id.tv_speech).startsWith("关于政府工作报告的审议意见"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_audio).getVisibility());
    }

    @Test
    public void submittingASpeechChecksTheFormKeepsTheDraftAndListsIt() throws Exception {
        // An empty form is refused at the meeting check first. Option 2 of 3 meetings and option 5
        // of 6 topics are then chosen and a date is typed, which moves the refusal on to the
        // missing content.
        menu(R.id.action_add);
        menu(R.id.action_submit);
        assertEquals("请选择会议！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, choose(R.id.tv_meeting, 2));
        assertEquals(6, choose(R.id.tv_topic, 5));
        ((TextView) screen.findViewById(R.id.tv_speech_time)).setText("2025-06-20");
        menu(R.id.action_submit);
        assertEquals("请填写发言内容！", ShadowToast.getTextOfLatestToast());

        // leaving keeps the draft; the form opens with it again
        screen.onBackPressed();
        // Reopening the form must restore meeting, topic and time from the draft kept when the
        // form was left by the back press.
        menu(R.id.action_add);
        assertEquals("市人大常委会第二十一次会议", text(R.id.tv_meeting));
        assertEquals("城市管理条例（草案）", text(R.id.tv_topic));
        assertEquals("2025-06-20", text(R.id.tv_speech_time));

        ((EditText) screen.findViewById(R.id.edt_content)).setText("建议明确城市管理执法的程序。");
        menu(R.id.action_submit);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save clears the draft and puts the new speech at row 0, so the list grows
        // from 10 to 11 rows.
        assertNull(AppPrefs.getSpeech(screen));
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals("城市管理条例（草案）", text(row(0), R.id.tv_speak_title));
        openRow(0);
        TextView speech = screen.findViewById(R.id.tv_speech);
        waitUntil(() -> speech.getText().length() > 0);
        assertEquals("建议明确城市管理执法的程序。", speech.getText().toString());
    }

    /** Keeps a filled-in speech as the add form's draft. */
    private void storeDraft() {
        Speech draft = new Speech();
        draft.setMeetingName("市十四届人大三次会议");
        draft.setTopicName("政府工作报告");
        draft.setSpeechTime("2025-06-20");
        draft.setContent("同意报告。");
        AppPrefs.setSpeech(screen, draft);
    }

    @Test
    public void aRefusedSpeechShowsTheMessageAndStaysOnTheForm() throws Exception {
        // The save is answered with a CODE_DENIED failure; its message must appear as a toast
        // while the form stays open and the draft is kept.
        server.route("/api/Topic/DoSave", request -> StubServer.fail(StubServer.CODE_DENIED, "议题已截止发言"));
        storeDraft();
        menu(R.id.action_add);
        menu(R.id.action_submit);
        waitUntil(() -> "议题已截止发言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_content).getVisibility());
        assertEquals("同意报告。", AppPrefs.getSpeech(screen).getContent());
    }

    /** Submits a drafted speech; the stand-in holds its answer until the returned latch opens. */
    private CountDownLatch submitHeldSpeech() throws InterruptedException {
        // The draft fills the form, so the submit passes every check and reaches the server, whose
        // handler thread waits on the latch for up to 10 seconds before replying; the test decides
        // when the answer arrives.
        storeDraft();
        CountDownLatch answer = new CountDownLatch(1);
        server.route("/api/Topic/DoSave", request -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the success reply is still sent.
                Thread.currentThread().interrupt();
            }
            return StubServer.okMessage("保存成功");
        });
        menu(R.id.action_add);
        menu(R.id.action_submit);
        return answer;
    }

    @Test
    public void aSpeechSavedAfterTheFormIsLeftClearsTheDraftAndIsListed() throws Exception {
        CountDownLatch answer = submitHeldSpeech();
        screen.onBackPressed(); // the form is left (its draft kept) before the answer comes
        idle();
        answer.countDown();
        // The test waits until StandIn.pendingCalls reports none left, before checking that the
        // draft is gone and the list holds 11 rows.
        waitUntil(() -> StandIn.pendingCalls() == 0);
        assertNull(AppPrefs.getSpeech(screen));
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    @Test
    public void aSpeechSavedWhileTheScreenIsAwayIsListedOnReturn() throws Exception {
        CountDownLatch answer = submitHeldSpeech();
        // The latch is released only after the screen is stopped, so the reply lands while the
        // screen is away; the list must still show 11 rows once it is started and resumed.
        controller.pause().stop(); // another app is opened before the answer comes
        answer.countDown();
        waitUntil(() -> StandIn.pendingCalls() == 0);
        controller.start().resume();
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    /** Taps the entry; the picker it starts answers with these paths. */
    private void pick(int entry, String... paths) {
        screen.findViewById(entry).performClick();
        // The answer carries the paths in the extra_result_selection_path extra, in the order
        // given.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(paths))));
    }

    /** The audio entry's menu: the first item records, the last picks a file; the intent it starts. */
    private Intent audioMenu(boolean first) {
        screen.findViewById(R.id.ll_audio_choose).performClick();
        idle();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.lay_container);
        // Indexing the last child from the end picks the file item, whatever number of items the
        // menu holds.
        menu.getChildAt(first ? 0 : menu.getChildCount() - 1).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void photosAndAVideoArePreviewedAndAPhotoDeleted() throws Exception {
        menu(R.id.action_add);
        // Two photos are picked. Clicking the first opens the viewPagerPictureDialog preview;
        // long-pressing it asks for confirmation, and confirming leaves only b.png.
        pick(R.id.ll_photo_choose, "/sdcard/DCIM/a.png", "/sdcard/DCIM/b.png");
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridView_image);
        first.performClick();
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("viewPagerPictureDialog"));

        first.performLongClick();
        idle();
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/b.png", grid.getAdapter().getItem(0));

        // Picking a video shows the video frame beside the grid.
        pick(R.id.ll_video_choose, "/sdcard/DCIM/v.mp4");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_video).getVisibility());
    }

    /** Taps the entry and opens the picker screen it starts; returns the picker's button at this index. */
    private Button openPicker(int entry, int button) {
        screen.findViewById(entry).performClick();
        picking = shadowOf(screen).getNextStartedActivity();
        picker = Robolectric.buildActivity(MediaPickerActivity.class, picking).setup().get();
        // The picker's buttons are children of the first view under its content view; these tests
        // use index 0 to confirm and index 1 to take a photo.
        return (Button) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button);
    }

    private void pickerAnswers() {
        shadowOf(screen).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPhotoTakenInThePickerReachesTheGrid() throws Exception {
        StandIn.fixedStorage();
        menu(R.id.action_add);
        Button camera = openPicker(R.id.ll_photo_choose, 1);
        assertEquals("拍照", camera.getText().toString());
        camera.performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Three bytes are written through the EXTRA_OUTPUT URI the picker gave the camera, so the
        // grid entry must later be a 3-byte file.
        try (OutputStream out = picker.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The answer is RESULT_OK with no data intent, since the photo already sits at the
        // EXTRA_OUTPUT location.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        pickerAnswers();
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(3, new File((String) grid.getAdapter().getItem(0)).length());
    }

    @Test
    public void confirmingThePickerWithNothingTickedKeepsTheChoice() throws Exception {
        menu(R.id.action_add);
        pick(R.id.ll_photo_choose, "/sdcard/DCIM/a.png", "/sdcard/DCIM/b.png");
        pick(R.id.ll_video_choose, "/sdcard/DCIM/v.mp4");
        // Confirming each picker with nothing ticked must leave the 2 photos and the video as they
        // were.
        openPicker(R.id.ll_photo_choose, 0).performClick();
        pickerAnswers();
        openPicker(R.id.ll_video_choose, 0).performClick();
        pickerAnswers();
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_video).getVisibility());
    }

    @Test
    @Config(shadows = MicrophoneStandIn.class)
    public void aRecordedClipIsNamedAndAttached() throws Exception {
        menu(R.id.action_add);
        Intent started = audioMenu(true);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class, started).setup().get();
        Button button = recording.findViewById(R.id.bt_recording_start);
        // The first click starts recording and turns the button's label to the stop text; one
        // second of looper time passes before the second click stops it.
        button.performClick();
        assertEquals("结束", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        idle();
        AlertDialog name = (AlertDialog) ((DialogFragment) recording.getSupportFragmentManager()
                .findFragmentByTag("RecordingFileNameFragment")).getDialog();
        // An empty name is refused with a toast; after 座谈会 is typed, the same button accepts it.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_file_name)).setText("座谈会");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent result = shadowOf(recording).getResultIntent();
        String path = result.getStringArrayListExtra("extra_file_paths").get(0);
        // The clip is saved as the typed name plus .mp3 under HZPeopleDeputies/file/audio, and
        // 16000 bytes are expected after the one-second recording.
        assertEquals(Environment.getExternalStorageDirectory() + "/HZPeopleDeputies/file/audio/座谈会.mp3", path);
        assertEquals(16000, new File(path).length());
        // Handing the recorder's result back to the form must show the audio row.
        shadowOf(screen).receiveResult(started, shadowOf(recording).getResultCode(), result);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_audio).getVisibility());
    }

    /** Opens the recorder from the add form's audio menu, with the microphone allowed. */
    private ActivityController<RecordingActivity> recorder() throws Exception {
        menu(R.id.action_add);
        Intent started = audioMenu(true);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone permission is granted before setup builds the recorder.
        return Robolectric.buildActivity(RecordingActivity.class, started).setup();
    }

    private static DialogFragment naming(RecordingActivity recording) {
        // Idles first so that a dialog fragment shown by the last click is committed; returns null
        // when none was shown.
        idle();
        return (DialogFragment) recording.getSupportFragmentManager().findFragmentByTag("RecordingFileNameFragment");
    }

    @Test
    @Config(shadows = MicrophoneStandIn.class)
    public void aCancelledClipStartsAfreshAfterAPauseAndLeavingLetsTheMicrophoneGo() throws Exception {
        ActivityController<RecordingActivity> controller = recorder();
        RecordingActivity recording = controller.get();
        Button button = recording.findViewById(R.id.bt_recording_start);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        ((AlertDialog) naming(recording).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        controller.pause().resume();
        assertEquals("开始", button.getText().toString());

        button.performClick();
        assertEquals("结束", button.getText().toString());
        // Leaving while recording, then destroying the screen, must leave the last started
        // recorder in STATE_RELEASED.
        recording.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, MicrophoneStandIn.lastStarted.getState());
    }

    @Test
    @Config(shadows = MicrophoneStandIn.class)
    public void aClipThatCannotStartOrHoldsNothingGoesBackToTheStart() throws Exception {
        // storage unavailable: the audio folder can't be made
        File audio = new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/file/audio");
        // A plain file takes the audio folder's place, so the folder cannot be made; starting then
        // shows the failure text, and the button stays at its start label.
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile());
        RecordingActivity recording = recorder().get();
        Button button = recording.findViewById(R.id.bt_recording_start);
        button.performClick();
        assertEquals("开始", button.getText().toString());
        assertEquals("录音失败", ((TextView) recording.findViewById(R.id.tv_recording_text)).getText().toString());

        // ended at once: nothing captured, nothing to name
        assertTrue(audio.delete() && audio.mkdirs());
        // With a real folder in place, stopping straight after starting, with no looper time
        // between, captures nothing and shows no name dialog, while one second of looper time does
        // bring one.
        button.performClick();
        assertEquals("结束", button.getText().toString());
        button.performClick();
        assertEquals("开始", button.getText().toString());
        assertNull(naming(recording));

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        assertNotNull(naming(recording));
    }

    @Test
    public void exactlyOneAudioFileIsPicked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu(R.id.action_add);
        File folder = new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/file/audio");
        // Two files in the audio folder give the file picker two rows.
        assertTrue(folder.mkdirs() && new File(folder, "a.mp3").createNewFile() && new File(folder, "b.mp3").createNewFile());
        Intent started = audioMenu(false);
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, started).setup().get();
        View choose = picker.findViewById(R.id.btn_addbook);
        choose.performClick();
        // Confirming with no row ticked, then with both rows ticked, is refused with a toast each
        // time; unticking row 0 leaves one, and only that path is returned.
        assertEquals("至少选择一个文件", ShadowToast.getTextOfLatestToast());
        RecyclerView files = picker.findViewById(R.id.recylerview);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        files.findViewHolderForAdapterPosition(1).itemView.performClick();
        choose.performClick();
        assertEquals("只能选择一个音频文件", ShadowToast.getTextOfLatestToast());
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.performClick();

        assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_file_paths").size());
    }

    /** Picks this audio file through the audio entry's file picker. */
    private void pickAudio(String path) {
        Intent started = audioMenu(false);
        // The file picker's answer carries the path under extra_file_paths.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_file_paths", new ArrayList<>(Arrays.asList(path))));
        idle();
    }

    /** Taps play until the tap is taken (taps within half a second of another are dropped). */
    private void play(MediaPlayer[] player) throws InterruptedException {
        View button = screen.findViewById(R.id.iv_audio_play);
        waitUntil(() -> {
            button.performClick();
            // player[0] is the latest MediaPlayer made, filled in by the create listener the
            // calling test installs.
            return player[0].isPlaying();
        });
    }

    @Test
    public void aSecondAudioFileReplacesTheFirst() throws Exception {
        // Durations of 3000 and 5000 ms let the seek bar's max tell the two clips apart.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp3"), new MediaInfo(5000, 0));
        // as on a device, the player refuses a call made in the wrong state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Each pick is awaited until the bar is enabled with that clip's duration as its max, so
        // the second pick must take over from the first.
        menu(R.id.action_add);
        SeekBar bar = screen.findViewById(R.id.sb_audio);
        pickAudio("/sdcard/a.mp3");
        waitUntil(() -> bar.isEnabled() && bar.getMax() == 3000);
        pickAudio("/sdcard/b.mp3");
        waitUntil(() -> bar.isEnabled() && bar.getMax() == 5000);
    }

    /** The player as on a device: releasing it drops its listeners, so an error ends with onError alone. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _release() {
            super._release();
            // With the completion listener gone after release, only onError reaches the screen
            // when the scheduled error fires.
            setOnCompletionListener(null);
        }
    }

    @Test
    @Config(shadows = DevicePlayer.class)
    public void aFailedPlaybackStopsItsBarAndAClipAfterADeletePlaysWithItsClock() throws Exception {
        // Both clips last ten minutes, and clip a fails at 500 ms with MEDIA_ERROR_UNKNOWN.
        MediaInfo failing = new MediaInfo(600000, 0);
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), failing);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp3"), new MediaInfo(600000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Records each new player, so that play watches the one made for the clip just picked.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        menu(R.id.action_add);
        SeekBar bar = screen.findViewById(R.id.sb_audio);
        pickAudio("/sdcard/a.mp3");
        waitUntil(bar::isEnabled);
        play(player);
        // a tick has moved the bar, then the clip fails half a second in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> bar.getProgress() > 0);
        // 400 ms more takes playback past the error at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // dragging the bar after it
        long now = SystemClock.uptimeMillis();
        // A tap at x=10 on the bar after the failure, followed by a wait of over a second,
        // exercises the bar's handler on a player that ended in error.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Thread.sleep(1200); // the next tick would come now
        idle();

        // deleting the audio, then a new clip: its bar and clock move
        screen.findViewById(R.id.ll_audio).performLongClick();
        idle();
        ViewGroup tip = ShadowDialog.getLatestDialog().findViewById(R.id.lay_container);
        tip.getChildAt(tip.getChildCount() - 1).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_audio).getVisibility());
        pickAudio("/sdcard/b.mp3");
        waitUntil(bar::isEnabled);
        play(player);
        // One second of looper time into playback of clip b must show 00:01 on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TextView clock = screen.findViewById(R.id.c_audio);
        waitUntil(() -> "00:01".equals(clock.getText().toString()));
    }
}
