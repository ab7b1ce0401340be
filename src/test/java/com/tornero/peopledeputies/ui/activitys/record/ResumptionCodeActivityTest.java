/*
 * Drives the duty-record screen under Robolectric against a local server that is started before
 * each test and stopped after it. Each test logs in, follows home tile 2 and builds the record
 * activity from that tile's intent, then waits for the first page of ten rows. The list, one
 * record's view and the add form all live in that one activity, so every helper reads views from
 * `screen`. Helpers lay the RecyclerView out by hand so view holders exist, and run the main
 * looper so posted work finishes. The organisation picker is a separate MultiLevelActivity whose
 * result has to be handed back to the form by hand.
 */
package com.tornero.peopledeputies.ui.activitys.record;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import app.config.AppPrefs;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.MultiLevelActivity;
import com.tornero.peopledeputies.ui.dialog.SelectItem;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** Duty records: the list, one record, the add form with its checks, organisation, photo and draft. */
@RunWith(RobolectricTestRunner.class)
public class ResumptionCodeActivityTest {

    private StubServer server;
    private ResumptionCodeActivity screen;
    /**
     * Looked up once in setUp and reused by every test, because showing a record or the form does
     * not replace the activity, and back returns to this same list.
     */
    private RecyclerView rows;
    /**
     * Set by organisations() and read by pickerAnswers(), so organisations() must run first.
     */
    private Intent pickerRequest;
    private MultiLevelActivity picker;

    @Before
    public void setUp() throws Exception {
        StandIn.fixedStorage();
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        Intent tile = StandIn.tapHomeTile(2);
        // Guards the tile index: if tile 2 stopped leading here, every later step would fail in a
        // less obvious way.
        assertEquals(ResumptionCodeActivity.class.getName(), tile.getComponent().getClassName());
        screen = Robolectric.buildActivity(ResumptionCodeActivity.class, tile).setup().get();
        rows = screen.findViewById(R.id.recycler_view);
        // The first page holds ten records. Later counts build on this: 14 after the second page,
        // and 11 once a new record is saved.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(int position) {
        // Robolectric does no real layout pass. The list is measured and laid out at 1080x400 by
        // hand, otherwise findViewHolderForAdapterPosition returns null. Scrolling before the
        // layout makes the wanted position one of the attached rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.scrollToPosition(position);
        rows.layout(0, 0, 1080, 400);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollDown() {
        // One large offset reaches the end of the list at once, which is what makes the list ask
        // for its next page.
        rows.scrollBy(0, 100000);
        idle();
    }

    private String text(int id) {
        return text(screen.findViewById(R.id.frame_content), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void menu(int id) {
        // Runs the looper after the click so that toasts and view changes posted by the menu
        // handler can be seen by the caller.
        shadowOf(screen).clickMenuItem(id);
        idle();
    }

    /** 提交 (a second one within a second is dropped); the message it shows. */
    private String submit() throws InterruptedException {
        // Sleeps just over a second so this submit is not dropped as a repeat of the previous one.
        // The latest toast is returned, so a submit that shows nothing would return an older
        // message.
        Thread.sleep(1001);
        menu(R.id.action_submit);
        return ShadowToast.getTextOfLatestToast();
    }

    private void pickDate(int id, int day) {
        screen.findViewById(id).performClick();
        idle();
        // The date field opens a DialogFragment tagged SimpleCalendarDialogFragment, and the test
        // drives its DatePickerDialog directly.
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SimpleCalendarDialogFragment")).getDialog();
        // Only the day changes between calls. An end on day 2 against a start on day 3 therefore
        // puts the end before the start.
        dialog.updateDate(2025, 5, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the form's organisation picker and taps a level-1 row; the level-2 list. */
    private ListView organisations(int group) throws Exception {
        screen.findViewById(R.id.tv_organization).performClick();
        // The picker's intent is kept so that pickerAnswers() can deliver the reply against that
        // same request.
        pickerRequest = shadowOf(screen).getNextStartedActivity();
        picker = Robolectric.buildActivity(MultiLevelActivity.class, pickerRequest).setup().get();
        ListView one = picker.findViewById(R.id.lv_one);
        assertEquals(6, one.getAdapter().getCount());
        // With a null view, performItemClick selects the row by its position and id, which are
        // both the group index.
        one.performItemClick(null, group, group);
        ListView two = picker.findViewById(R.id.lv_two);
        // The second level loads only after the click, so the wait checks both that its adapter
        // exists and that it has rows.
        waitUntil(() -> two.getAdapter() != null && two.getAdapter().getCount() > 0);
        return two;
    }

    private void pickerAnswers() {
        // Robolectric does not pass results between activities by itself. This copies whatever
        // result code and intent the picker holds back into the form.
        shadowOf(screen).receiveResult(pickerRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void listsTheRecordsPageByPage() throws Exception {
        View first = row(0);
        assertEquals("城区老旧小区改造调研", text(first, R.id.tv_code_title));
        assertEquals("调研视察", text(first, R.id.tv_type));
        assertEquals("2019-06-28", text(first, R.id.tv_code_time));
        scrollDown();
        // Ten rows grow to 14, so the server holds one full page of ten and a short second page of
        // four.
        waitUntil(() -> rows.getAdapter().getItemCount() == 14);

        // past the last page nothing more is asked for
        AtomicInteger asked = new AtomicInteger();
        // From here any further page request is counted and answered with a failure. A short last
        // page should mean the list makes no request at all.
        server.route("/api/ResumptionRecord/GetPage", request -> {
            asked.incrementAndGet();
            return StubServer.fail(StubServer.CODE_DENIED, "no");
        });
        // Lays the list out again so canScrollVertically reflects the 14 rows.
        rows.layout(0, 0, 1080, 400);
        assertTrue(rows.canScrollVertically(1));
        scrollDown();
        // Gives a background request time to be sent before the counter is checked.
        Thread.sleep(200);
        idle();
        assertEquals(0, asked.get());
    }

    @Test
    public void aRecordShowsItsFieldsAndMediaOnceStorageMayBeRead() throws Exception {
        // Opening a record first asks for read access to storage, and the fields stay blank until
        // that request is answered.
        row(0).performClick();
        waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals("", text(R.id.code_look_title));

        shadowOf(screen).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting in the shadow does not call the activity back, so the result is delivered by
        // hand with the request's own code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        GridView photos = screen.findViewById(R.id.gridView);
        waitUntil(() -> photos.getAdapter().getCount() == 2);
        assertEquals("城区老旧小区改造调研", text(R.id.code_look_title));
        assertEquals("调研视察", text(R.id.code_look_class));
        assertEquals("市人大常委会", text(R.id.code_organization_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_audio).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_photo_choose).getVisibility());
    }

    @Test
    public void addingARecordChecksTheFormUploadsThePhotoAndListsIt() throws Exception {
        // Granted up front so that opening the new record at the end does not stop on a permission
        // request.
        shadowOf(screen).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(R.id.action_add);
        // Each submit reports only the first failing check. Filling one field at a time therefore
        // shows the messages in order: title, type, organisation, times, content.
        assertEquals("请填写标题！", submit());
        ((EditText) screen.findViewById(R.id.edt_title)).setText("社区养老服务调研");
        assertEquals("请选择记录类型！", submit());

        ShadowActivity.IntentForResult[] types = new ShadowActivity.IntentForResult[1];
        // The type picker may not start until the types have loaded, so the tap is repeated until
        // an activity started for a result appears.
        waitUntil(() -> {
            screen.findViewById(R.id.tv_record_type).performClick();
            return (types[0] = shadowOf(screen).getNextStartedActivityForResult()) != null;
        });
        ArrayList<?> items = (ArrayList<?>) types[0].intent.getSerializableExtra("items");
        assertEquals(5, items.size());
        // -1 is RESULT_OK. The second of the five types is returned under the "data" extra.
        shadowOf(screen).receiveResult(types[0].intent, -1, new Intent().putExtra("data", (SelectItem) items.get(1)));
        assertEquals("走访选民", text(R.id.tv_record_type));
        assertEquals("请选择组织单位！", submit());

        // Picks the second row of group 3's second-level list.
        organisations(3).performItemClick(null, 1, 1);
        pickerAnswers();
        assertEquals("城区代表团", text(R.id.tv_organization));
        assertEquals("请选择开始和结束时间！", submit());
        pickDate(R.id.tv_start_time, 3);
        pickDate(R.id.tv_end_time, 2);
        assertEquals("结束时间不能早于开始时间！", submit());
        pickDate(R.id.tv_end_time, 4);
        ((EditText) screen.findViewById(R.id.edt_content)).setText("   ");
        assertEquals("请填写履职内容！", submit());
        ((EditText) screen.findViewById(R.id.edt_content)).setText("走访三个社区的养老服务站。");

        // A real file is written so the upload has bytes to send. The chooser's result passes its
        // path under the selection-path extra.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/visit.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        screen.findViewById(R.id.ll_photo_choose).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), -1, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Saving is asynchronous, so the wait below watches for the success toast rather than
        // reading submit()'s return value.
        submit();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A saved record leaves no stored draft behind.
        assertNull(AppPrefs.getCode(screen));
        // One more than the first page. The new record goes to the top, which the row(0) below
        // relies on.
        assertEquals(11, rows.getAdapter().getItemCount());
        // The server's own store supplies the new record's ID, and the uploaded photo's path is
        // built from that ID.
        String id = server.find("resumptionRecords", "Title", "社区养老服务调研").get("ID").getAsString();

        row(0).performClick();
        idle();
        GridView photos = screen.findViewById(R.id.gridView);
        waitUntil(() -> photos.getAdapter().getCount() == 1);
        assertEquals("社区养老服务调研", text(R.id.code_look_title));
        assertTrue(photos.getAdapter().getItem(0).toString().contains("/files/uploads/" + id + "/visit.png"));
    }

    @Test
    public void theOrganisationPickerShowsTheSecondLevelAndBackPicksNothing() throws Exception {
        menu(R.id.action_add);
        ListView two = organisations(3);
        assertEquals(2, two.getAdapter().getCount());
        assertEquals("市代表团", ((SelectItem) two.getAdapter().getItem(0)).getText());
        // Leaving the picker with back sends a result the form ignores, so the organisation field
        // stays empty.
        picker.onBackPressed();
        pickerAnswers();
        assertEquals("", text(R.id.tv_organization));
    }

    @Test
    public void leavingTheFormKeepsItsDraft() {
        menu(R.id.action_add);
        ((EditText) screen.findViewById(R.id.edt_title)).setText("未完成的记录");
        // Back from the form returns to the list instead of closing the screen.
        screen.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        menu(R.id.action_add);
        // The title typed before leaving comes back when the form is opened again.
        assertEquals("未完成的记录", text(R.id.edt_title));
    }
}
