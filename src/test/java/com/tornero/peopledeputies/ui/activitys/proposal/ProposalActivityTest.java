package com.tornero.peopledeputies.ui.activitys.proposal;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.bean.DeputyBean;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.ui.activitys.SingleMutiChooseActivity;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The proposal list (J22), a proposal's details (J23) and its evaluations (J26, J27). */
@RunWith(RobolectricTestRunner.class)
public class ProposalActivityTest {

    private static final int GRANTED = 0;
    private static final int DENIED = -1;
    private StubServer server;
    private ActivityController<ProposalActivity> list;
    private ActivityController<ProposalLookActivity> look;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.logIn("13800000001", "111111");
        Intent intent = StandIn.tapHomeTile(4);
        assertEquals(ProposalActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(ProposalActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View page(Activity activity, int tab) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.proposal_viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** The rows of one tab, once its first page has arrived. */
    private RecyclerView rows(int tab) throws InterruptedException {
        RecyclerView rows = page(list.get(), tab).findViewById(R.id.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        idle();
        return rows;
    }

    private String tab(int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.get().findViewById(R.id.ctl)).getChildAt(0);
        return ((TextView) tabs.getChildAt(tab)).getText().toString();
    }

    /** Opens p-001 from the 待评价 tab (p-003, p-002, p-001). */
    private ProposalLookActivity openFirstProposal() throws InterruptedException {
        RecyclerView rows = rows(1);
        rows.scrollToPosition(2);
        idle();
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("p-001", ((Proposal) intent.getSerializableExtra("Proposal")).getId());
        look = Robolectric.buildActivity(ProposalLookActivity.class, intent).setup();
        while (shadowOf(look.get()).getNextStartedActivity() != null) {
            // forget the screens started before
        }
        return look.get();
    }

    @Test
    public void listsEachTabAndPagesThroughToTheLast() throws Exception {
        RecyclerView rows = rows(0);
        assertEquals("全部(15)", tab(0));
        assertEquals("待评价(3)", tab(1));
        assertEquals("领衔(12)", tab(2));
        assertEquals("附议(3)", tab(3));
        assertEquals(10, rows.getAdapter().getItemCount());

        rows.scrollBy(0, 100000);
        waitUntil(() -> rows.getAdapter().getItemCount() == 15);
        // past the last page nothing more is asked for
        int[] asked = {0};
        server.route("/api/Proposal/GetPage", request -> {
            asked[0]++;
            return StubServer.fail(StubServer.CODE_DENIED, "x");
        });
        rows.scrollBy(0, 100000);
        Thread.sleep(300);
        idle();
        assertEquals(0, asked[0]);
        assertEquals(15, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        idle();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ProposalLookActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsShowInformationAssignmentReplyAndEvaluation() throws Exception {
        ProposalLookActivity look = openFirstProposal();
        TextView title = page(look, 0).findViewById(R.id.tv_title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("关于加快城东片区道路改造的建议", title.getText().toString());
        assertEquals("张伟,刘芳", ((TextView) page(look, 0).findViewById(R.id.tv_union)).getText().toString());

        ListView assigned = page(look, 1).findViewById(R.id.lv_assign);
        waitUntil(() -> assigned.getAdapter() != null);
        assertEquals(2, assigned.getAdapter().getCount());

        WebView reply = page(look, 2).findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(reply).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(reply).getLastLoadDataWithBaseURL().data.contains("市交通运输局答复"));

        View evaluation = page(look, 3);
        waitUntil(() -> ShadowToast.showedToast("暂无代表评价"));
        assertEquals(View.VISIBLE, evaluation.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, evaluation.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void editingOpensTheFormWithTheStoredProposal() throws Exception {
        shadowOf(openFirstProposal()).clickMenuItem(R.id.action_edit);
        Activity edit = Robolectric.buildActivity(AddProposalActivity.class, shadowOf(look.get()).getNextStartedActivity()).setup().get();
        TextView content = edit.findViewById(R.id.tv_meeting_content);
        waitUntil(() -> content.getText().toString().startsWith("加快城东片区道路改造"));
        assertEquals("张伟,刘芳", ((TextView) edit.findViewById(R.id.tv_lianming_debuty)).getText().toString());
        // p-001 was written in session: its meeting row stays, and the co-signers come marked in their picker
        assertEquals("会议期间", ((TextView) edit.findViewById(R.id.tv_meeting_type)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_meeting_name).getVisibility());
        Thread.sleep(510); // the form drops taps within 500 ms of the last one
        edit.findViewById(R.id.tv_lianming_debuty).performClick();
        StringBuilder ids = new StringBuilder();
        for (DeputyBean deputy : (ArrayList<DeputyBean>) shadowOf(edit).getNextStartedActivity().getSerializableExtra("selectedDeputyBeans")) {
            ids.append(deputy.getId()).append(' ');
        }
        assertEquals("d-2001 d-2002 ", ids.toString());
    }

    /** Taps the number and answers the system's permission prompt; returns what was started then. */
    private static Intent callAnswering(ProposalLookActivity look, TextView mobile, int answer) {
        mobile.performClick();
        Intent prompt = shadowOf(look).getNextStartedActivity();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(look).getLastRequestedPermission().requestedPermissions[0]);
        if (answer == GRANTED) {
            shadowOf(look.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        shadowOf(look).receiveResult(prompt, Activity.RESULT_OK, result);
        idle();
        return shadowOf(look).getNextStartedActivity();
    }

    @Test
    public void callingTheLeaderNeedsThePhonePermission() throws Exception {
        ProposalLookActivity look = openFirstProposal();
        TextView mobile = page(look, 0).findViewById(R.id.tv_mobile);
        waitUntil(() -> mobile.getText().length() > 0);
        // refused for good: the settings dialog, no call
        assertNull(callAnswering(look, mobile, DENIED));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("tel:13800000001", callAnswering(look, mobile, GRANTED).getDataString());
    }

    /** Takes this item of the 评价 menu; returns the screen it starts. */
    private Activity evaluateMenu(String item, Class<? extends Activity> screen) throws InterruptedException {
        shadowOf(openFirstProposal()).clickMenuItem(R.id.action_evaluate);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return Robolectric.buildActivity(screen, shadowOf(look.get()).getNextStartedActivity()).setup().get();
    }

    /** Taps 评价 and picks the choice at this position once the choices have come. */
    private static void chooseEvaluation(Activity screen, int position) throws InterruptedException {
        screen.findViewById(R.id.tv_evaluate).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent request = shadowOf(screen).getNextStartedActivity();
        SingleMutiChooseActivity picker = Robolectric.buildActivity(SingleMutiChooseActivity.class, request).setup().get();
        ((ListView) picker.findViewById(R.id.lv_choose)).performItemClick(null, position, position);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void submitExpecting(Activity screen, String message) throws InterruptedException {
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void faceToFaceConsultationIsEvaluated() throws Exception {
        Activity faces = evaluateMenu("面商评价", FaceToFaceListActivity.class);
        ListView rows = faces.findViewById(R.id.lv_face_to_face);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        Activity screen = Robolectric.buildActivity(ProposalEvaluateActivity.class,
                shadowOf(faces).getNextStartedActivity()).setup().get();
        submitExpecting(screen, "请选择评价");
        chooseEvaluation(screen, 0);
        assertEquals("满意", ((TextView) screen.findViewById(R.id.tv_evaluate)).getText().toString());
        submitExpecting(screen, "面商评价成功");
        assertTrue(screen.isFinishing());
        assertEquals(1, server.find("proposalFaceToFaces", "ID", "f-001-1").get("Evaluation").getAsInt());
    }

    @Test
    public void dissatisfactionNeedsEveryOpinionAndIsThenShown() throws Exception {
        Activity screen = evaluateMenu("代表评价", ProposalEvaluateActivity.class);
        LinearLayout joints = screen.findViewById(R.id.ll_joint_suggest);
        waitUntil(() -> joints.getChildCount() == 1);
        submitExpecting(screen, "请选择评价");
        chooseEvaluation(screen, 2);
        submitExpecting(screen, "请填主办写意见");
        ((EditText) screen.findViewById(R.id.edt_opinions)).setText("答复不够具体");
        submitExpecting(screen, "请填写会办意见");
        ((EditText) joints.findViewById(R.id.edt_joint_suggest_orgnizations)).setText("配合不够");

        screen.findViewById(R.id.tv_time).performClick();
        idle();
        DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendar.updateDate(2025, 0, 15);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2025-01-15", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        submitExpecting(screen, "评价成功");
        assertTrue(screen.isFinishing());
        assertEquals("2025-01-15", server.find("proposals", "ProposalID", "p-001")
                .getAsJsonObject("DeputyEvaluation").get("DeputyEvaluationTime").getAsString());

        look.pause().stop().restart().resume();
        WebView evaluation = page(look.get(), 3).findViewById(R.id.web_view);
        waitUntil(() -> shadowOf(evaluation).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(evaluation).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("评价：不满意") && html.contains("答复不够具体") && html.contains("配合不够"));
        list.pause().stop().restart().resume();
        waitUntil(() -> "待评价(2)".equals(tab(1)));
    }
}
