/*
 * Tests MeActivity and the screens it leads to: profile, password change, logout, version check
 * with download and install, cache clearing, and about. Each test runs against a fresh StubServer
 * with deputy 13800000001 already logged in through StandIn.logIn. Logout and cache clearing go
 * through a SecondConfirmDialog, which confirm finds by its tag and accepts. Steps backed by the
 * server are followed by waitUntil on the resulting text, toast or stored user.
 */
package com.tornero.peopledeputies.ui.activitys.personal;

import static com.tornero.peopledeputies.StandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import app.config.AppPrefs;
import com.igexin.sdk.PushManager;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.StandIn;
import com.tornero.peopledeputies.ui.activitys.login.LoginActivity;
import com.tornero.peopledeputies.ui.dialog.SecondConfirmDialog;
import com.tornero.peopledeputies.utils.CacheUtils;
import com.tornero.peopledeputies.utils.updateapp.AppUpdater;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

/** The personal area: profile, password, logout, version and update, cache, about. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // The login happens before any activity is built, because MeActivity's name field is read
        // without waiting right after setup().
        StandIn.logIn("13800000001", "111111");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MeActivity me() {
        return Robolectric.buildActivity(MeActivity.class).setup().get();
    }

    private static void confirm(MeActivity activity) {
        // The dialog is looked up by the tag "SecondConfirmDialog", so callers must idle the main
        // looper after the triggering click to let the fragment be added first.
        SecondConfirmDialog dialog = (SecondConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("SecondConfirmDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsTheDeputysRecord() throws Exception {
        MeActivity me = me();
        assertEquals("王建国", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        me.findViewById(R.id.ll_personal).performClick();
        // Robolectric does not launch the started intent itself, so the profile activity is built
        // from the intent that MeActivity started.
        PersonalInformationActivity profile = Robolectric.buildActivity(PersonalInformationActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        TextView nation = profile.findViewById(R.id.tv_nation);
        // The profile fields are filled after a request, so the test waits for the nation text to
        // be non-empty before reading the other fields.
        waitUntil(() -> nation.getText().length() > 0);
        assertEquals("汉族", nation.getText().toString());
        assertEquals("19700512", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals("城东建设公司", ((TextView) profile.findViewById(R.id.tv_work_place)).getText().toString());
    }

    @Test
    public void changingThePasswordChecksInputAndNeedsTheNewOneNextTime() throws Exception {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText old = reset.findViewById(R.id.old_password);
        EditText fresh = reset.findViewById(R.id.new_password);
        EditText again = reset.findViewById(R.id.sure_password);
        // validateInput is expected to check in order: old password empty, then new password
        // shorter than 6 characters ("123" has 3), then confirmation mismatch ("222222" against
        // "222223"). Each check shows its own toast.
        assertFalse(reset.validateInput());
        assertEquals("请输入原密码！", ShadowToast.getTextOfLatestToast());
        old.setText("000000");
        fresh.setText("123");
        assertFalse(reset.validateInput());
        assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
        fresh.setText("222222");
        again.setText("222223");
        assertFalse(reset.validateInput());
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
        again.setText("222222");

        // Submitting through the menu with the old password "000000" must be refused by the
        // server.
        shadowOf(reset).clickMenuItem(R.id.action_submit);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        old.setText("111111");
        shadowOf(reset).clickMenuItem(R.id.action_submit);
        // A successful change is expected to blank the stored password to an empty string and to
        // send the user to LoginActivity.
        waitUntil(() -> "".equals(AppPrefs.getUser(reset).getPassword()));
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The stored user is cleared and the deputy logs in again with "222222", which proves the
        // server now holds the new password.
        AppPrefs.setUser(reset, null);
        StandIn.logIn("13800000001", "222222");
        assertEquals("d-1001", AppPrefs.getUser(reset).getDeputyID());
    }

    @Test
    public void logoutAsksFirstThenTurnsPushOffAndOpensLogin() {
        MeActivity me = me();
        me.findViewById(R.id.tv_me_drop_out).performClick();
        // Idling first lets the confirm dialog fragment be added before confirm looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        confirm(me);
        assertFalse(PushManager.getInstance().isPushTurnedOn(me));
        assertTrue(me.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        // Push is switched back on once the check is done, leaving the PushManager instance as it
        // was before the test.
        PushManager.getInstance().turnOnPush(me);
    }

    @Test
    public void versionCheckOffersTheUpdateDownloadsAndInstallsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo downloadProvider = new PackageInfo();
        downloadProvider.packageName = "com.android.providers.downloads";
        // A PackageInfo for the downloads provider is registered with the shadow PackageManager,
        // so a lookup of that package finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloadProvider);
        StandIn.fixedStorage();
        MeActivity me = me();
        me.findViewById(R.id.ll_new_version).performClick();
        // The wait also requires the confirm button, so it only ends once the latest dialog is one
        // with the confirm layout.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog is expected to show the server's newer version, "1.1.0", against the "1.0.0"
        // that About reports.
        assertEquals("1.1.0", ((TextView) update.findViewById(R.id.dialog_confirm_info)).getText().toString());
        update.findViewById(R.id.dialog_confirm_sure).performClick();
        DownloadManager downloads = (DownloadManager) me.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/app-1.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(AppUpdater.downloadId)).getUri().toString());
        assertEquals(android.view.View.VISIBLE, me.findViewById(R.id.iv_update_tag).getVisibility());

        // the completed download opens the package installer on the file
        me.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, AppUpdater.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer intent is read from the application's shadow rather than from the
        // activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's FileProvider authority, with
        // the path "/external/" followed by the name of the downloaded file.
        assertEquals("com.tornero.peopledeputies.fileprovider", install.getData().getAuthority());
        assertEquals("/external/" + new File(AppUpdater.downloadPath).getName(), install.getData().getPath());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        MeActivity me = me();
        // Idling lets the cache size text be filled in before it is compared with
        // CacheUtils.getTotalCacheSize().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CacheUtils.getTotalCacheSize(), ((TextView) me.findViewById(R.id.tv_cache_size)).getText().toString());
        File cached = new File(me.getCacheDir(), "page.tmp");
        // A file is created in the cache directory, and after the clear is confirmed it must no
        // longer exist.
        assertTrue(cached.createNewFile());
        me.findViewById(R.id.ll_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(me);
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
