/*
 * Tests the yearly conclusions reached from home tile 8: a list of three years, each row with
 * buttons for the conclusion, the appraisal and the statistics. Writing goes through
 * WriteConclusionActivity, which keeps unsent text as a draft, zips a chosen photo and submits
 * both. The tests then read the server's stored records, the app's preferences and storage. Other
 * tests cover a read-only past conclusion, an appraisal button with nothing to appraise, zip
 * failures that stop a submission, an unreachable server and the statistics screen. setUp mounts
 * external storage for every test, and tearDown removes the Zip entry some tests create.
 */
package com.tornero.peopledeputies.ui.activitys.conclusion;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import app.config.AppPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.utils.AppStoragePaths;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The yearly conclusions from the 年度总结 tile: list, write with a draft, view, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ResumptionConclusionActivityTest {

    /**
     * The text that is submitted and later expected back, both from the draft and from the
     * server's stored record.
     */
    private static final String TEXT = "2025年参加视察三次。";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        // Mounted before any screen opens, since the photo copies and the zipping work on external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the Zip entry so that one test's planted file can't break zipping in the next.
        // File.delete only removes a file or an empty directory.
        new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies/Zip").delete();
    }

    private ListView conclusions() throws Exception {
        ResumptionConclusionActivity list = Robolectric.buildActivity(ResumptionConclusionActivity.class,
                StandIn.tapHomeTile(8)).setup().get();
        ListView view = list.findViewById(R.id.lv_conclusion);
        // An adapter appears once the years have arrived.
        waitUntil(() -> view.getAdapter() != null);
        return view;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter on each call rather than reading the ListView's
        // children, so no layout pass is needed. The tests click buttons on these views directly.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a button of a row and builds the screen it starts. */
    private static <T extends Activity> T open(ListView list, int position, int button, Class<T> screen) {
        // The click records the started intent on the list's activity. The class check fails fast
        // if the row opened another screen, and building from the intent opens it.
        row(list, position).findViewById(button).performClick();
        Intent started = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static WriteConclusionActivity write(ListView list, String text) {
        // Row 2 is the year still open for writing; its button opens the form.
        WriteConclusionActivity write = open(list, 2, R.id.btn_conclusion_check, WriteConclusionActivity.class);
        ((EditText) write.findViewById(R.id.edt_content)).setText(text);
        return write;
    }

    /** Chooses a copy of a picture as the form's photo. */
    private static void choosePhoto(WriteConclusionActivity write) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo_1.png");
        photo.getParentFile().mkdirs();
        // The source path is relative to the working directory the tests run in.
        Files.copy(Paths.get("stubs/server/files/record_photo_1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Tapping the photo area starts a picker. The test answers it with RESULT_OK and the
        // chosen path under extra_result_selection_path.
        write.findViewById(R.id.ll_photo_choose).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", chosen));
    }

    @Test
    public void tileListsTheYearsWithTheirState() throws Exception {
        ListView list = conclusions();
        assertEquals(3, list.getAdapter().getCount());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each row is summarised as its year, conclusion button, appraisal button and icon
            // visibility. The two past years show their ratings and icon; the open year offers
            // writing and appraisal, with its icon invisible but still taking space.
            View row = row(list, i);
            shown[i] = text(row, R.id.tv_year) + " " + text(row, R.id.btn_conclusion_check) + " "
                    + text(row, R.id.btn_appraisal) + " " + row.findViewById(R.id.iv_year).getVisibility();
        }
        assertEquals("2023年度 总结查看 评分：称职 " + View.VISIBLE, shown[0]);
        assertEquals("2024年度 总结查看 评分：优秀 " + View.VISIBLE, shown[1]);
        assertEquals("2025年度 总结填写 评价 " + View.INVISIBLE, shown[2]);
    }

    @Test
    public void writingKeepsADraftAndSubmitsTheTextWithItsPhoto() throws Exception {
        // Called first, before any screen opens, because the test later checks
        // AppStoragePaths.attachZipFilePath.
        StandIn.fixedStorage();
        ListView list = conclusions();
        // Text made only of spaces counts as empty, so submitting it shows a toast and sends
        // nothing.
        WriteConclusionActivity write = write(list, "   ");
        shadowOf(write).clickMenuItem(R.id.action_submit);
        assertEquals("请填写履职内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edt_content)).setText(TEXT);
        Toolbar toolbar = write.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is the toolbar's ImageButton child. Clicking it leaves the
            // form, which finishes with the typed text kept as a draft.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(write.isFinishing());

        // Reopening the same year restores the draft text.
        WriteConclusionActivity again = open(list, 2, R.id.btn_conclusion_check, WriteConclusionActivity.class);
        assertEquals(TEXT, ((EditText) again.findViewById(R.id.edt_content)).getText().toString());
        choosePhoto(again);
        shadowOf(again).clickMenuItem(R.id.action_submit);
        // Submission is asynchronous, and the form finishes once the server has accepted it.
        waitUntil(again::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The stored conclusion is looked up by its year id and holds the text and the account's
        // region.
        JsonObject stored = server.find("conclusions", "YearID", "y-2025");
        assertEquals(TEXT, stored.get("SummaryContent").getAsString());
        assertEquals("r-city", stored.get("RegionID").getAsString());
        // the draft and the sent attachment are gone, so a later conclusion starts clean
        assertEquals("", AppPrefs.getString(again, "prefs_conclusion_y-2025"));
        assertFalse(new File(AppStoragePaths.attachZipFilePath).exists());

        // the photo comes back from the server
        ListView after = conclusions();
        // After submission the button turns into viewing, and the form loads the uploaded photo's
        // URL from an uploads folder named by the record's ID.
        assertEquals("总结查看", text(row(after, 2), R.id.btn_conclusion_check));
        WriteConclusionActivity look = open(after, 2, R.id.btn_conclusion_check, WriteConclusionActivity.class);
        GridView photos = look.findViewById(R.id.gridView);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/uploads/" + stored.get("ID").getAsString()
                + "/photo_1.png", photos.getAdapter().getItem(0));
    }

    @Test
    public void aYearNotYetEvaluableOffersNoAppraisalOnARecycledRow() throws Exception {
        JsonArray records = server.list("deputyEvaluations");
        // Removes this deputy's evaluations for the open year, scanning backwards so that removals
        // don't shift indexes still to be visited; the year is then left with nothing to appraise.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getAsJsonObject().get("ID").getAsString().startsWith("d-1001|y-2025|")) records.remove(i);
        }
        ListView list = conclusions();
        // Row 0 is a past year with a rating. Handing its view to getView for row 2 makes the
        // adapter reuse it, which checks that the reused row drops the old state.
        View recycled = row(list, 0);
        shadowOf((Activity) list.getContext()).clearNextStartedActivities();
        list.getAdapter().getView(2, recycled, list).findViewById(R.id.btn_appraisal).performClick();
        // The reused button shows the pending label and its click starts nothing. Earlier launches
        // were cleared first, so any new intent would be seen.
        assertEquals("评分：待认定", text(recycled, R.id.btn_appraisal));
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void aPhotoThatCannotBeZippedStopsTheSubmission() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "HZPeopleDeputies");
        root.mkdirs();
        // A plain file named Zip in the app's folder makes zipping fail. The submission then stops
        // with a toast, the form stays open, and nothing reaches the server.
        assertTrue(new File(root, "Zip").createNewFile());
        WriteConclusionActivity write = write(conclusions(), TEXT);
        choosePhoto(write);
        shadowOf(write).clickMenuItem(R.id.action_submit);
        waitUntil(() -> "附件压缩失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        assertNull(server.find("conclusions", "YearID", "y-2025"));
    }

    @Test
    public void mediaThatLeaveNoZipStopTheSubmission() throws Exception {
        StandIn.fixedStorage();
        // Cleared so that an old zip can't be mistaken for one made by this submit.
        new File(AppStoragePaths.attachZipFilePath).delete();
        WriteConclusionActivity write = write(conclusions(), TEXT);
        // a photo chosen earlier that is no longer there
        write.findViewById(R.id.ll_photo_choose).performClick();
        ArrayList<String> gone = new ArrayList<>();
        // This path is never created, so the file the form is given does not exist.
        gone.add(new File(Environment.getExternalStorageDirectory(), "gone.png").getPath());
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", gone));
        shadowOf(write).clickMenuItem(R.id.action_submit);
        waitUntil(() -> "附件压缩失败".equals(ShadowToast.getTextOfLatestToast()));

        // a photo while the shared storage is away: the zip is not where it is sent from
        choosePhoto(write);
        // The toast is reset first, so the wait below only matches a failure from this round.
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Each poll clicks submit again, so a click that falls inside the throttle window is
        // followed by one that gets through.
        waitUntil(() -> { // the screen takes one submit a second
            shadowOf(write).clickMenuItem(R.id.action_submit);
            return "附件压缩失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(write.isFinishing());
        assertNull(server.find("conclusions", "YearID", "y-2025"));
    }

    @Test
    public void withoutTheServerTheListShowsItsEmptyView() throws Exception {
        // Port 1 on the loopback address points the app at a server that doesn't answer, so the
        // list request fails with the network message.
        AppPrefs.putString(RuntimeEnvironment.getApplication(), "pref_domain", "127.0.0.1:1");
        ActivityController<ResumptionConclusionActivity> screen = Robolectric.buildActivity(ResumptionConclusionActivity.class,
                StandIn.tapHomeTile(8)).setup();
        ResumptionConclusionActivity list = screen.get();
        waitUntil(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv_conclusion).getVisibility());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // back on the screen with the server there: the list replaces the empty view
        AppPrefs.putString(RuntimeEnvironment.getApplication(), "pref_domain", "127.0.0.1:" + server.getPort());
        // Taking the same activity through pause, stop, restart and resume reloads the list; it
        // then shows the rows and hides the empty view.
        screen.pause().stop().restart().resume();
        ListView rows = list.findViewById(R.id.lv_conclusion);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSubmittedConclusionIsShownReadOnly() throws Exception {
        // Row 0's past year opens the form read-only: its content sits in a text view and the menu
        // has no visible submit item.
        WriteConclusionActivity look = open(conclusions(), 0, R.id.btn_conclusion_check, WriteConclusionActivity.class);
        TextView content = look.findViewById(R.id.tv_content);
        waitUntil(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("2023年，本人认真参加代表履职学习"));
        assertFalse(shadowOf(look).getOptionsMenu().findItem(R.id.action_submit).isVisible());
    }

    @Test
    public void statisticsCountTheYearsEvents() throws Exception {
        // The open year's statistics give one row per kind of event with its count. The rows are
        // joined in order so the whole list is checked at once.
        ResumptionStatisticalActivity statistics = open(conclusions(), 2, R.id.btn_statistical, ResumptionStatisticalActivity.class);
        ListView list = statistics.findViewById(R.id.lv_statistical);
        waitUntil(() -> list.getAdapter() != null);
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            counts.append(text(row(list, i), R.id.tv_name)).append(text(row(list, i), R.id.tv_count)).append(' ');
        }
        assertEquals("参加会议2 参加活动4 提出建议2 接待选民2 学习培训2 ", counts.toString());
    }
}
