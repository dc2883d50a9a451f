/*
 * Checks the app's start from a logged-out state: the welcome screen's consent dialog and what
 * accepting or declining does, and MainActivity's tab pager across recreation. It also covers the
 * permission request made at start with both outcomes, and the update check against the server's
 * app_release state. loggedOut runs before every test; dialogTitled finds a shown dialog by its
 * title for the update test. Most checks read what Robolectric recorded: the latest dialog, the
 * next started Intent, the last permission request or the server's request log.
 */
package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.melneza.backend.BackendServer;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.WelcomeActivity;
import com.melneza.livemall.ui.custom.BottomNavigationView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: consent, the bottom navigation, the start's permissions and update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void loggedOut() throws Exception {
        // A new process: no screens of earlier tests left listening on the event bus, the account logged out.
        AccountTest.forgetSubscribers();
        TestServer.fresh();
        AccountTest.restart();
    }

    /**
     * An explicit Intent for WelcomeActivity, so these tests do not depend on resolving the
     * launcher through the manifest.
     */
    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    @Test
    public void firstLaunchAsksConsentAndDecliningLeaves() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        String desc = welcome.getString(R.string.info_protected_desc);
        // startsWith, because the dialog text may continue past the protected-info description.
        assertTrue(((TextView) consent.findViewById(R.id.dialog_content)).getText().toString().startsWith(desc));
        consent.findViewById(R.id.cancel).performClick();
        assertTrue(welcome.isFinishing());
        // Declining leaves UserAccountManager reporting the app as not installed.
        assertFalse(UserAccountManager.getInstance().isAppInstalled());
    }

    @Test
    public void acceptedConsentIsKeptSoSecondLaunchGoesToMain() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After accepting, the 3-second advance lets the welcome screen start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Clearing the recorded dialogs makes the null check below apply only to the second
        // launch, where the consent stored by the first launch skips the dialog.
        ShadowDialog.reset();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomNavigationSwitchesTabsAndKeepsThemAfterRecreation() {
        // Built without an Intent, so MainActivity starts directly and the welcome screen is
        // bypassed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(nav.getIndexByKey("key_find"), pager.getCurrentItem());
        ((ViewGroup) nav).getChildAt(nav.getIndexByKey("key_me")).performClick();
        assertEquals(nav.getIndexByKey("key_me"), pager.getCurrentItem());
        ((ViewGroup) nav).getChildAt(nav.getIndexByKey("key_chat")).performClick();
        assertEquals(nav.getIndexByKey("key_chat"), pager.getCurrentItem());

        // recreate rebuilds the activity from saved state; the old nav still supplies the index,
        // which assumes tab order is the same after recreation.
        controller.recreate();
        ViewPager restored = controller.get().findViewById(R.id.view_pager);
        assertEquals(nav.getIndexByKey("key_chat"), restored.getCurrentItem());
    }

    @Test
    public void freshStartLoggedOutShowsTheLivePages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The live page texts come from the server's replies, so they are waited for instead of
        // asserted at once.
        TestServer.waitText(main.getWindow().getDecorView(), "直播");
        TestServer.waitText(main.getWindow().getDecorView(), "春季新品直播");
    }

    @Test
    public void loggedOutUserTappingBalanceGetsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // loggedOut left no account, so the balance tap starts LoginNewActivity.
        main.findViewById(R.id.rl_cash_contanier).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksPermissionsAndChecksForUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Granting in the shadow application makes later permission checks pass, and the callback
        // below makes the activity react as it would to a user's grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // Polls for at most 5 real seconds, idling the looper each round; on failure the assertion
        // below prints the whole request log.
        long end = System.currentTimeMillis() + 5000;
        while (!TestServer.get().requests().toString().contains("/v1/update/check") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TestServer.get().requests().toString(), TestServer.get().requests().toString().contains("/v1/update/check?app=tuihaowan"));
    }

    /** CommonDialogs.showPermissionDialog: the start's permissions refused for good; the dialog leads to the app's settings. */
    @Test
    public void refusedPermissionsShowPermissionDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every result is PERMISSION_DENIED and nothing is granted in the shadow application, so
        // the activity sees the request refused.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_permission_main_content),
                ((TextView) dialog.findViewById(R.id.tv_permisstion_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent settings = null;
        // Drains started Intents one at a time until the settings Intent appears; other Intents
        // are skipped, and null ends the loop.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null && settings == null; i = shadowOf(main).getNextStartedActivity()) {
            settings = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()) ? i : null;
        }
        assertNotNull(settings);
    }

    /** The shown two-button dialog whose title is text, or null. */
    static Dialog dialogTitled(String text) {
        // getShownDialogs can include dialogs already dismissed, so isShowing is checked too;
        // dialogs without a content_text view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.content_text);
            if (d.isShowing() && title != null && text.equals(title.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /** UpdateManager at the start: the installed version says nothing; a newer one offers the download (FileDownloader) and install. */
    @Test
    public void updateCheckOffersNewerVersionOnly() throws Exception {
        final BackendServer server = TestServer.get();
        // The same JsonObject is edited and put back twice: version 1.0 first, which yields no
        // dialog, then 1.1, which does.
        JsonObject update = server.state("app_release").getAsJsonObject();
        update.addProperty("version", "1.0");
        server.put("app_release", update);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitUntil(() -> server.requests().toString().contains("GET /v1/update/check"));
        // The extra idle after the request is seen lets a dialog posted from the reply appear
        // before its absence is checked.
        TestServer.idle();
        assertEquals(null, dialogTitled("发现新版本"));

        update.addProperty("version", "1.1");
        server.put("app_release", update);
        AccountTest.restart();
        // A new app process: FileDownloader's service runs in a process of its own, the app's side has what the app set up.
        TestServer.downloadService();
        // Clears FileDownloadHelper's static APP_CONTEXT by reflection, so the downloader is set
        // up again by the next MainActivity.
        Field held = FileDownloadHelper.class.getDeclaredField("APP_CONTEXT");
        held.setAccessible(true);
        held.set(null, null);
        AdSdkTest.newProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitUntil(() -> dialogTitled("发现新版本") != null);
        // After btn_right is clicked, the test expects an install Intent with the APK MIME type
        // and a GET of /files/app.apk in the request log.
        dialogTitled("发现新版本").findViewById(R.id.btn_right).performClick();
        Intent install = TestServer.waitInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(server.requests().contains("GET /files/app.apk"));
    }
}
