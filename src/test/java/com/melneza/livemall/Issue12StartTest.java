package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.entity.User;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.WelcomeActivity;
import com.melneza.livemall.ui.custom.BottomNavigationView;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Issue12StartTest {

    @Before
    public void loggedOut() throws Exception {
        // a new process: no screens of earlier tests left listening on the event bus
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        TestServer.fresh();
        UserAccountManager.getInstance().logout2();
    }

    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
    }

    @Test
    public void firstLaunchAsksConsentAndDecliningLeaves() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        String desc = welcome.getString(R.string.info_protected_desc);
        assertTrue(((TextView) consent.findViewById(R.id.dialog_content)).getText().toString().startsWith(desc));
        consent.findViewById(R.id.cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(UserAccountManager.getInstance().isAppInstalled());
    }

    @Test
    public void acceptedConsentIsKeptSoSecondLaunchGoesToMain() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomNavigationSwitchesTabsAndKeepsThemAfterRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(nav.getIndexByKey("key_find"), pager.getCurrentItem());
        ((ViewGroup) nav).getChildAt(nav.getIndexByKey("key_me")).performClick();
        assertEquals(nav.getIndexByKey("key_me"), pager.getCurrentItem());
        ((ViewGroup) nav).getChildAt(nav.getIndexByKey("key_chat")).performClick();
        assertEquals(nav.getIndexByKey("key_chat"), pager.getCurrentItem());

        controller.recreate();
        ViewPager restored = controller.get().findViewById(R.id.view_pager);
        assertEquals(nav.getIndexByKey("key_chat"), restored.getCurrentItem());
    }

    @Test
    public void loggedOutUserTappingBalanceGetsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_cash_contanier).performClick();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kickOutEventLogsOutAndOpensLoginAndEvent49GoesToFirstPage() {
        User user = new User();
        user.setYid("yid-10001");
        UserAccountManager.getInstance().updateUser(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        EventBus.getDefault().post(new EventMessage(49));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        EventBus.getDefault().post(new EventMessage(19));
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertTrue(relaunch.getBooleanExtra(MainActivity.IS_KICK_OUT, false));
        controller.newIntent(relaunch);
        assertEquals(LoginNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startAsksPermissionsAndChecksForUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        long end = System.currentTimeMillis() + 5000;
        while (!TestServer.get().requests().toString().contains("/v1/update/check") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(TestServer.get().requests().toString(), TestServer.get().requests().toString().contains("/v1/update/check?app=tuihaowan"));
    }
}
