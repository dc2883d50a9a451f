/*
 * Robolectric tests that drive the app's account flows against TestServer. They cover WeChat login
 * by building the Intent WeChat would send back, SMS login, a session that outlives simulated
 * restarts, kick-out from the IM cloud, the server's config switches, personal data edits, phone
 * binding, avatar changes from the camera and the album, the JS bridge of a web page, and the Me
 * tab's task rows. setUp resets TestServer and StandIn, drops the default EventBus and nulls the
 * app's singletons through reflection, so stored data is all that carries over. Most steps take
 * the Intent a screen started (waitStarted) and hand it to Robolectric.buildActivity, so each
 * navigation is asserted and then continued by hand. Helpers that expect a logged-in user need
 * signIn, loginByWeChat or loggedIn to run first.
 */
package com.melneza.livemall;

import static com.melneza.livemall.TestServer.count;
import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.pullDown;
import static com.melneza.livemall.TestServer.waitStarted;
import static com.melneza.livemall.TestServer.waitStartedIn;
import static com.melneza.livemall.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.ImageFileUtils;
import com.melneza.livemall.ui.activity.AppBoxAboutActivity;
import com.melneza.livemall.ui.activity.BoundPhoneNumActivity;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.CustomerServiceActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.MyBalanceActivity;
import com.melneza.livemall.ui.activity.PersonalDataActivity;
import com.melneza.livemall.ui.activity.SmsLoginActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeActivity;
import com.melneza.livemall.ui.activity.UpdateNicknameActivity;
import com.melneza.livemall.ui.activity.UserHomePageActivity;
import com.melneza.livemall.ui.activity.WXLoginActivity;
import com.melneza.livemall.ui.activity.WelcomeActivity;
import com.melneza.livemall.ui.custom.BottomNavigationView;
import com.melneza.livemall.ui.custom.x5webkit.JsBridge;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.ChatFragment;
import com.melneza.livemall.ui.fragment.CropDialogFragment;
import com.melneza.livemall.ui.fragment.FindFragment;
import com.melneza.livemall.ui.fragment.FindGroupLivesFragment;
import com.melneza.livemall.ui.fragment.MeFragment;
import com.melneza.livemall.ui.fragment.SelectOrCameraPicFragment;
import com.melneza.retrofithttp.HttpManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account and Me tab: login (WeChat, SMS), the session, personal data, web pages, the Me tab's tasks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test, in this order: server state first, then StandIn, then the bus, and
     * only then the singletons, so nothing is rebuilt from an earlier test's leftovers.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StandIn.reset();
        // Activities built by the previous test are never destroyed, so they may still be
        // registered on the old default bus; dropping it before restart() keeps their handlers
        // from reacting to this test's events.
        forgetSubscribers();
        // A new process: the app's singletons start again from what is stored.
        restart();
    }

    /**
     * Runs after every test, even a failed one, so this test's undestroyed screens stay off the
     * bus whatever the next test's setUp does.
     */
    @After
    public void tearDown() throws Exception {
        forgetSubscribers();
    }

    /** Screens of a test are never destroyed: their EventBus subscriptions must not reach later tests. */
    static void forgetSubscribers() throws Exception {
        // EventBus keeps its lazily built default bus in this private static field; setting it to
        // null makes the next EventBus.getDefault() build an empty bus. If the library renames the
        // field, getDeclaredField throws and every test fails in setUp.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Drops the in-memory account and config, as a new process would. */
    static void restart() throws Exception {
        // Each listed class is expected to hold its singleton in a static field named exactly
        // "instance"; getDeclaredField throws NoSuchFieldException for any class that doesn't, and
        // set(null, null) works only because the field is static.
        for (Class<?> c : new Class<?>[]{UserAccountManager.class, AppConfigManager.class,
                com.melneza.livemall.config.UpdateManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileDownloader keeps downloads other tests queued while no download service was bound.
        Field lost = FileDownloader.class.getDeclaredField("mLostConnectedHandler");
        lost.setAccessible(true);
        // The handler is read from the shared FileDownloader.getImpl() object, so clearing its
        // list affects every later user of the downloader in this JVM.
        Object waiting = lost.get(FileDownloader.getImpl());
        if (waiting != null) {
            Field list = waiting.getClass().getDeclaredField("mWaitingList");
            list.setAccessible(true);
            ((java.util.List<?>) list.get(waiting)).clear();
        }
        // FileProvider keeps the roots it resolved (each test has other temporary folders).
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The Intent WeChat sends back to the app after an auth request (the opensdk's own conventions). */
    static Intent wxAuthAnswer(int errCode, String code) {
        // The tests vary only errCode and code: ERR_USER_CANCEL with null (cancel), ERR_OK with ""
        // (failed login) and ERR_OK with "wx-code" (signIn).
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "none";
        // The entry name is appended to the package's ".wxapi." prefix by wxAnswer, so this Intent
        // is addressed to <package>.wxapi.WXEntryActivity.
        return wxAnswer(resp, "WXEntryActivity");
    }

    /** The Intent WeChat sends to the app's package's .wxapi.{entry} with its answer. */
    static Intent wxAnswer(BaseResp resp, String entry) {
        // toBundle writes the response's own fields into the extras; the "_mmessage_" and
        // "_wxapi_" extras added below frame them in the form the opensdk expects.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The class name is built from the app's package name, for example
        // com.melneza.livemall.wxapi.WXEntryActivity, so it names a manifest entry in the app's
        // package rather than a Java class.
        return new Intent().setClassName(app, app + ".wxapi." + entry)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** Android starts the activity that the manifest declares for WeChat's answer. */
    static Activity wxDelivers(Intent answer) throws Exception {
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), answer).setup().get();
    }

    /** WeChat answers the auth request; returns the Intent WXEntryActivity sends to MainActivity once logged in. */
    static Intent signIn() throws Exception {
        // WXEntryActivity is built directly with the success answer, not resolved through the
        // manifest. waitStarted then yields the Intent it starts for MainActivity, and callers
        // decide whether that Intent creates a new MainActivity or reaches an existing one.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code")).setup().get();
        return waitStarted(wx, MainActivity.class);
    }

    /** WeChat answers the auth request; returns MainActivity as WXEntryActivity starts it. */
    static MainActivity loginByWeChat() throws Exception {
        // The login Intent creates a fresh MainActivity here, so that activity's first load
        // already runs logged in.
        return Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
    }

    /** The home screen, then WeChat's login answer, whose Intent returns to it (singleTask); it fetches the switches on login. */
    static ActivityController<MainActivity> loggedIn() throws Exception {
        // MainActivity is set up first while logged out; the login Intent then arrives through
        // newIntent, the way an Intent reaches a running singleTask activity, so the home screen
        // handles a login that happens while it is alive.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.newIntent(signIn());
        return home;
    }

    /** WeChat as installed on the phone: the package with the signing certificate the opensdk checks. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Until this runs, the WeChat login buttons and the share call produce the not-installed
     * toasts the tests assert. Afterwards the package manager knows com.tencent.mm with the
     * WECHAT_CERT signature and the pay-entry metadata, and the storage permissions are granted to
     * the app.
     */
    static void installWeChatAndGrantStorage() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Searches only the activity's top-level support fragments, in the order the FragmentManager
     * lists them, and returns the first instance of cls or a subclass of it. It throws
     * AssertionError rather than returning null, so a test fails with the fragment's simple name.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    /**
     * Index is the span's position in the array getSpans returns; for the login screen's agreement
     * text, index 0 leads to the service agreement and index 1 to the privacy policy, as
     * loginWithWeChatFromMeTab asserts. A text that is not Spanned throws ClassCastException, and
     * an index past the last span throws ArrayIndexOutOfBoundsException.
     */
    static void clickSpan(TextView view, int index) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    /** The scope of the auth request the opensdk hands WeChat (installed by the test). */
    static String authScopeSentBy(Activity a) throws Exception {
        // The Intent activity a started toward the com.tencent.mm package carries the auth request
        // in its extras; SendAuth.Req.fromBundle reads it back so the tests can check the scope,
        // which they expect to be "snsapi_userinfo".
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(waitStartedIn(a, "com.tencent.mm").getExtras());
        return req.scope;
    }

    /** LoginNewActivity from the Me tab: agreement and privacy pages, then WeChat's answer logs in (user kept, IM). */
    @Test
    public void loginWithWeChatFromMeTab() throws Exception {
        // Built with no login Intent, so the Me tab starts logged out and shows the tv_to_login
        // prompt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeFragment me = fragment(main, MeFragment.class);
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.tv_to_login).getVisibility());
        me.getView().findViewById(R.id.rl_user_contanier).performClick();
        // Tapping the header while logged out opens LoginNewActivity; its Intent is taken from the
        // home screen and built by hand.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, waitStarted(main, LoginNewActivity.class)).setup().get();

        TextView agree = login.findViewById(R.id.tv_agree);
        // Each span opens X5WebViewActivity with the page's address in the "url" extra, compared
        // with the app's string resources.
        clickSpan(agree, 0);
        assertEquals(login.getString(R.string.app_service_agreement_url), waitStarted(login, X5WebViewActivity.class).getStringExtra("url"));
        clickSpan(agree, 1);
        assertEquals(login.getString(R.string.app_privacy_policy_url), waitStarted(login, X5WebViewActivity.class).getStringExtra("url"));

        // The first tap happens before WeChat is installed and only shows a toast; the second tap,
        // after installWeChatAndGrantStorage, sends the auth request.
        login.findViewById(R.id.rl_weixin_login).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        installWeChatAndGrantStorage();
        login.findViewById(R.id.rl_weixin_login).performClick();
        assertEquals("snsapi_userinfo", authScopeSentBy(login));

        // WeChat's success answer comes in here; the login screen finishing shows it reacted to
        // the completed login, not only to the new home screen.
        MainActivity home = loginByWeChat();
        assertNotNull(home);
        assertTrue(login.isFinishing());
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        // The IM login follows the account login and completes later, so the test waits on
        // NIMClient's status instead of asserting it.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // After the in-memory singletons are dropped, the user id "10001" can only come from what
        // the login stored.
        restart();
        assertEquals("10001", UserAccountManager.getInstance().getUserId());
    }

    /** WXEntryActivity: a cancelled answer and a failed login show their messages and stay logged out. */
    @Test
    public void weChatCancelOrFailureStaysLoggedOut() throws Exception {
        // The cancel answer is handled without waiting: the toast and the finishing state are
        // already in place once setup returns.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        // A success code with an empty auth code leads to the failure toast only later, which is
        // why this case waits while the cancel case asserts at once.
        Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_OK, "")).setup();
        waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
    }

    /** SmsLoginActivity: code request, empty phone refused, switch to WeChat login (WXLoginActivity). */
    @Test
    public void smsLoginRequestsCodeAndSwitchesToWeChat() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        sms.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.account_edit)).setText("13800000000");
        sms.findViewById(R.id.btn_get_validate).performClick();
        final TextView get = sms.findViewById(R.id.btn_get_validate);
        // The button's text changes once the code request is answered; lastSmsCode being non-null
        // then shows the request reached TestServer.
        waitUntil(() -> get.getText().toString().startsWith("已发送"));
        assertNotNull(TestServer.get().lastSmsCode());
        sms.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The WeChat entry on the SMS screen opens WXLoginActivity, which has the same
        // not-installed toast and the same auth scope as LoginNewActivity.
        sms.findViewById(R.id.wx_login_btn).performClick();
        WXLoginActivity wx = Robolectric.buildActivity(WXLoginActivity.class, waitStarted(sms, WXLoginActivity.class)).setup().get();
        wx.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        installWeChatAndGrantStorage();
        wx.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("snsapi_userinfo", authScopeSentBy(wx));
    }

    /** MeFragment: header, balances, pull to refresh, customer service, personal data, my balance. */
    @Test
    public void meTabShowsAccountAndOpensItsPages() throws Exception {
        MainActivity main = loginByWeChat();
        MeFragment me = fragment(main, MeFragment.class);
        final View v = me.getView();
        // The cash amount is the value waited for; the name, id and coin fields are then asserted
        // without waiting, on the assumption that they arrive in the same load. The 36800 coins
        // are the starting balance that dailyCheckInAddsTodaysCoins raises by 30.
        waitUntil(() -> "12.5".equals(((TextView) v.findViewById(R.id.cash_amount)).getText().toString()));
        assertEquals("小麦", ((TextView) v.findViewById(R.id.user_name)).getText().toString());
        assertEquals("ID:10001", ((TextView) v.findViewById(R.id.user_id)).getText().toString());
        assertEquals("36800", ((TextView) v.findViewById(R.id.coin_amount)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.tv_to_login).getVisibility());
        // The Find tab's config reply (its live pages) lands first: it hides the promotion entry.
        TestServer.waitText(fragment(main, FindFragment.class).getView(), "关注");

        // Only requests sent after this index are searched, so the task list loaded when the
        // screen first opened cannot satisfy the wait.
        int before = TestServer.get().requests().size();
        pullDown(v.findViewById(R.id.refresh_my_info));
        waitUntil(() -> TestServer.get().requests().subList(before, TestServer.get().requests().size()).contains("GET /v1/task/task_list"));
        // The refreshed promoter flag shows the promotion income entry.
        waitUntil(() -> v.findViewById(R.id.spread_income_layout).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.spread_income_layout).performClick();
        // Each entry's screen is only built, not asserted further; building it checks that the
        // started Intent resolves to a working activity.
        Robolectric.buildActivity(SpreadIncomeActivity.class, waitStarted(main, SpreadIncomeActivity.class)).setup();

        v.findViewById(R.id.client_mine).performClick();
        Robolectric.buildActivity(CustomerServiceActivity.class, waitStarted(main, CustomerServiceActivity.class)).setup();
        v.findViewById(R.id.rl_user_contanier).performClick();
        Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup();
        v.findViewById(R.id.rl_coin_contanier).performClick();
        Robolectric.buildActivity(MyBalanceActivity.class, waitStarted(main, MyBalanceActivity.class)).setup();
    }
    /** UserAccountManager: the session outlives a restart; the start's auto-login fetches the user with the kept yid, and keeps it when the server is out of reach. */
    @Test
    public void sessionKeptAcrossRestart() throws Exception {
        // The first start's dialog is accepted with R.id.ensure before logging in; the later
        // starts in this test build WelcomeActivity without tapping anything.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        loginByWeChat();
        restart();
        // Requests before this index belong to the login, so the wait below matches only the user
        // fetch made by the restarted start.
        int before = TestServer.get().requests().size();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Asserted straight after setup, before any reply can land, so the logged-in state here is
        // read from storage.
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        waitUntil(() -> TestServer.get().requests().subList(before, TestServer.get().requests().size()).contains("GET /v1/user/info"));
        // Advances the paused main looper's clock by 3 seconds so work WelcomeActivity posts with
        // a delay of up to that long runs, including the start of MainActivity that waitStarted
        // then finds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitStarted(welcome, MainActivity.class)).setup().get();
        idle();
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        assertEquals("小麦", ((TextView) fragment(main, MeFragment.class).getView().findViewById(R.id.user_name)).getText().toString());

        // A start with the server out of reach: the user fetch fails and the session stays.
        restart();
        // The server is stopped for the second start; the finally block starts it again even if an
        // assertion fails, so the rest of the run has a server.
        TestServer.get().stop();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // HttpManager's OkHttpClient is private and is reached by field name; its dispatcher's
            // running count falling to 0 shows the failed calls have finished, and idle() then
            // runs whatever they posted to the main thread.
            Field client = HttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            final Dispatcher calls = ((OkHttpClient) client.get(HttpManager.getInstance())).dispatcher();
            waitUntil(() -> calls.runningCallsCount() == 0);
            idle();
            assertTrue(UserAccountManager.getInstance().isLoggedIn());
            assertEquals("10001", UserAccountManager.getInstance().getUserId());
        } finally {
            TestServer.get().start();
        }
    }

    /** UserAccountManager + MainActivity: the IM cloud kicks the account out, the app logs out to the login screen, login again. */
    @Test
    public void kickOutLogsOutAndReLogins() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        MainActivity main = controller.get();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // After StandIn.kickOut() the app is expected to log out and start MainActivity again with
        // its own Intent.
        StandIn.kickOut();
        Intent again = waitStarted(main, MainActivity.class);
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        // The app's own Intent returns to the running MainActivity (its launch mode), which sends the user to log in.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        controller.newIntent(again);
        waitStarted(main, LoginNewActivity.class);
        assertTrue(main.isFinishing());
        loginByWeChat();
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** AppConfigManager: the switches the stand-in sends (fetched on login) are what the app reads. */
    @Test
    public void appConfigSwitchesFromServer() throws Exception {
        // The home screen runs logged out first, so the switches this test checks come from the
        // fetch made on login.
        Robolectric.buildActivity(MainActivity.class).setup();
        loginByWeChat();
        // The product name turning "group" is taken as the sign that the login's config reply has
        // been applied.
        waitUntil(() -> "group".equals(AppConfigManager.getInstance().getProductName()));
        // The expected booleans are read from TestServer's "app_config" state rather than written
        // here, so changing that state keeps the comparisons valid; only the level-1 product name
        // is a fixed string.
        JsonObject conf = TestServer.get().state("app_config").getAsJsonObject();
        AppConfigManager config = AppConfigManager.getInstance();
        assertEquals(conf.get("new_user_reward_popup").getAsBoolean(), config.isHasOneRedbag());
        assertEquals(conf.get("small_envelope_open").getAsBoolean(), config.isSmallEnvelopeOpen());
        assertEquals(conf.get("goods_video_trigger_open").getAsBoolean(), config.isGoodsVideoTriggerOpen());
        assertEquals("live", config.getProductNameLevel1());
        assertEquals(conf.get("live_open").getAsBoolean(), config.isLiveOpen());
        restart();
        // Checked straight after restart with no screen built, so the value is read without a new
        // fetch.
        assertTrue(AppConfigManager.getInstance().isSmallEnvelopeOpen());
    }

    /** PersonalDataActivity from the Me tab: nickname (empty refused), About (version, channel), log out (code 2 reaches every tab). */
    @Test
    public void personalDataNicknameAboutLogout() throws Exception {
        MainActivity main = loggedIn().get();
        // The live switch comes from the config fetched on login; waiting for it keeps the Me
        // tab's logged-in layout from being checked too early.
        waitUntil(() -> AppConfigManager.getInstance().isLiveOpen());
        final View me = fragment(main, MeFragment.class).getView();
        me.findViewById(R.id.rl_user_contanier).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup().get();

        data.findViewById(R.id.rl_personal_nickname).performClick();
        UpdateNicknameActivity nick = Robolectric.buildActivity(UpdateNicknameActivity.class, waitStarted(data, UpdateNicknameActivity.class)).setup().get();
        EditText name = nick.findViewById(R.id.et_nickname);
        assertEquals("小麦", name.getText().toString());
        // A name made only of spaces is refused like an empty one; the assertion uses startsWith,
        // so extra text after the message still passes.
        name.setText("  ");
        nick.findViewById(R.id.tv_titlebar_right).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("昵称不能为空"));
        name.setText("麦子");
        nick.findViewById(R.id.tv_titlebar_right).performClick();
        // The wait is on the Me tab, a different screen from the one edited, so it checks that the
        // new name spreads back; TestServer's stored "nick_name" is then checked too.
        waitUntil(() -> "麦子".equals(((TextView) me.findViewById(R.id.user_name)).getText().toString()));
        assertTrue(nick.isFinishing());
        assertEquals("麦子", ((TextView) data.findViewById(R.id.tv_personal_nickname)).getText().toString());
        assertEquals("麦子", TestServer.get().state("user").getAsJsonObject().get("nick_name").getAsString());

        data.findViewById(R.id.rl_personal_about).performClick();
        AppBoxAboutActivity about = Robolectric.buildActivity(AppBoxAboutActivity.class, waitStarted(data, AppBoxAboutActivity.class)).setup().get();
        // The expected "1.0" and "official" are the version name and channel of the build the
        // tests run against.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
        assertEquals("official", ((TextView) about.findViewById(R.id.channelname)).getText().toString());

        // Requests before this index belong to the login and the edits, so the searches below see
        // only what the logout triggers.
        int before = TestServer.get().requests().size();
        data.findViewById(R.id.tv_personal_logout).performClick();
        waitUntil(() -> data.isFinishing());
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_to_login).getVisibility());
        // The lite_mall_conf post is made after logout; the other tabs' reloads are checked
        // separately below.
        waitUntil(() -> TestServer.get().requests().subList(before, TestServer.get().requests().size()).contains("POST /v1/base/lite_mall_conf"));
        // Code 2 reaches the other tabs too: the chat tab and the followed lives ask to log in; the home tab reloads config, groups, lives.
        TestServer.waitText(fragment(main, ChatFragment.class).getView(), main.getString(R.string.own_not_login_go));
        TestServer.waitText(fragment(main, FindFragment.class).getView(), main.getString(R.string.own_not_login_go));
        waitUntil(() -> {
            String after = TestServer.get().requests().subList(before, TestServer.get().requests().size()).toString();
            return after.contains("POST /v1/base/conf") && after.contains("GET /v1/group/search") && after.contains("GET /v2/broad_cast/online_list");
        });
        // Logged out, with the new-user red envelope on offer: the next start's guide dialog leads to login.
        waitUntil(() -> AppConfigManager.getInstance().isHasOneRedbag());
        // A new MainActivity started logged out with the red-envelope switch on shows the guide
        // dialog whose go_guide_process button leads to LoginNewActivity.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_guide_process).performClick();
        waitStarted(next, LoginNewActivity.class);
    }

    /** BoundPhoneNumActivity from personal data: malformed phone refused, code requested, wrong code refused, bound. */
    @Test
    public void bindPhoneWithSmsCode() throws Exception {
        MainActivity main = loginByWeChat();
        fragment(main, MeFragment.class).getView().findViewById(R.id.rl_user_contanier).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup().get();
        data.findViewById(R.id.rl_personal_phone).performClick();
        BoundPhoneNumActivity bind = Robolectric.buildActivity(BoundPhoneNumActivity.class, waitStarted(data, BoundPhoneNumActivity.class)).setup().get();
        EditText phone = bind.findViewById(R.id.input_phone_num);
        EditText code = bind.findViewById(R.id.input_phone_verify);
        // A 7-digit number is refused before any request is sent; the 11-digit number that follows
        // is accepted and triggers the code request.
        phone.setText("1380000");
        bind.findViewById(R.id.send_verify_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        bind.findViewById(R.id.send_verify_code).performClick();
        waitUntil(() -> TestServer.get().lastSmsCode() != null);
        // The wrong code always differs from the sent one: if the server sent "000000" the test
        // types "111111", otherwise "000000".
        code.setText("000000".equals(TestServer.get().lastSmsCode()) ? "111111" : "000000");
        bind.findViewById(R.id.ensure_bound_phone_num).performClick();
        // Unlike SMS login, the wrong-code message is shown in a dialog's dialog_content view, so
        // the wait reads the latest dialog rather than the latest toast.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && "验证码错误".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()));
        // The failed attempt must leave the account's phone empty; getPhoneNumberOrEmpty is used
        // so an unbound phone compares as an empty string.
        assertTrue(TextUtils.isEmpty(UserAccountManager.getInstance().getPhoneNumberOrEmpty()));
        code.setText(TestServer.get().lastSmsCode());
        bind.findViewById(R.id.ensure_bound_phone_num).performClick();
        waitUntil(() -> "13800000000".equals(UserAccountManager.getInstance().getPhoneNumberOrEmpty()));
        waitUntil(() -> "13800000000".equals(((TextView) data.findViewById(R.id.tv_personal_phone)).getText().toString()));
        // The confirmation dialog's ensure button closes the binding screen, which is then
        // finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        assertTrue(bind.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView in child order, checking the view itself
     * before its children; it returns null when the tree holds none.
     */
    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** X5WebViewActivity as the login screen opens it: the page loads and the page's JS calls reach the app. */
    @Test
    public void webPageCallsReachTheApp() throws Exception {
        // Logging in first gives the bridge a user to report: the yid and user id asserted below
        // come from that login.
        loginByWeChat();
        // LoginNewActivity is built directly here, not reached from the Me tab, because only its
        // agreement link is needed.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        clickSpan((TextView) login.findViewById(R.id.tv_agree), 0);
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, waitStarted(login, X5WebViewActivity.class)).setup().get();
        // The page's WebView is found by walking the window's views, starting at the decor view,
        // rather than by a view id.
        WebView web = webViewIn(page.getWindow().getDecorView());
        assertEquals(page.getString(R.string.app_service_agreement_url), shadowOf(web).getLastLoadedUrl());

        // "JSObj" is the name under which the page's scripts reach the JsBridge object.
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("JSObj");
        assertEquals("yid-10001", js.getUserYid());
        assertEquals("com.melneza.livemall", js.getAppPackageName());
        assertEquals("http://a.example/m?user_id=10001&platform_name=wheat_circle&system_name=android",
                js.getOpenMoneyUrl("http://a.example/m"));
        js.toUserHomePage("10002");
        assertNotNull(waitStarted(page, UserHomePageActivity.class));
        // WeChat is not installed in this test, so sharing ends in a toast whose wording differs
        // from the login screens' toast.
        js.shareToWX("{\"url\":\"http://a.example/s\",\"title\":\"t\",\"desc\":\"d\"}");
        waitUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone's storage (the crop is saved under it), its camera app and the permissions the user grants. */
    static void cameraReady() throws Exception {
        // Storage is marked mounted before ImageFileUtils resolves its folder again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ImageFileUtils keeps its folder in a static field; nulling it makes the next use resolve
        // the folder against this test's temporary directories, as restart() does for the
        // singletons.
        Field saved = ImageFileUtils.class.getDeclaredField("cacheDir");
        saved.setAccessible(true);
        saved.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // app's capture Intent to something.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera answers the capture the activity asked for: it writes photo where the app said. */
    static void takePhoto(Activity activity, Bitmap photo) throws Exception {
        // The next activity started for a result must be the capture; any other started-for-result
        // Intent fails the assertion before a file is written.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The photo is written under getExternalFilesDir("avatar") with the output Uri's last path
        // segment as its file name, so this relies on the app's Uri naming a file in that folder.
        FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir("avatar"), output.getLastPathSegment()));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK is delivered with null data because the capture Intent named its output Uri,
        // so the image is expected at that Uri rather than in the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** PersonalDataActivity: change the avatar with a photo (SelectOrCameraPicFragment), cropped (CropDialogFragment), uploaded. */
    @Test
    public void changeAvatarWithPhoto() throws Exception {
        MainActivity main = loginByWeChat();
        fragment(main, MeFragment.class).getView().findViewById(R.id.rl_user_contanier).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup().get();
        cameraReady();

        data.findViewById(R.id.rl_personal_avatar).performClick();
        // idle() lets the bottom sheet's fragment transaction run so fragment() can find
        // SelectOrCameraPicFragment.
        idle();
        SelectOrCameraPicFragment sheet = fragment(data, SelectOrCameraPicFragment.class);
        sheet.getView().findViewById(R.id.tv_camera).performClick();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        takePhoto(data, bitmap);
        idle();

        final CropDialogFragment crop = fragment(data, CropDialogFragment.class);
        // Taken before the crop is confirmed; the wait below ends only once the account's avatar
        // differs from it.
        final String before = UserAccountManager.getInstance().getAvatarImage();
        // 确定 tapped twice before the crop is saved: saved and uploaded once.
        crop.getView().findViewById(R.id.iv_sure).performClick();
        crop.getView().findViewById(R.id.iv_sure).performClick();
        waitUntil(() -> !before.equals(UserAccountManager.getInstance().getAvatarImage()));
        idle();
        // Two taps on confirm must produce one upload and one saved file, the count of one PUT and
        // one file in the cache folder.
        assertEquals(1, count("PUT /v1/user/info"));
        assertEquals(1, com.melneza.livemall.config.ImageFileUtils.getCacheDir().list().length);
        // The avatar kept by the account is the one TestServer stored for the user.
        assertEquals(TestServer.get().state("user").getAsJsonObject().get("avatar_image").getAsString(), UserAccountManager.getInstance().getAvatarImage());

        // Then a picture from the album: the gallery answers with the picture's Uri in the phone's media store.
        data.findViewById(R.id.rl_personal_avatar).performClick();
        idle();
        fragment(data, SelectOrCameraPicFragment.class).getView().findViewById(R.id.tv_select_from_album).performClick();
        Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        android.content.ContentValues image = new android.content.ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The album picture is inserted into the MediaStore through the content resolver and
        // filled with the same bitmap, so its Uri resolves to real JPEG data.
        Uri picked = data.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        java.io.OutputStream stored = data.getContentResolver().openOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stored);
        stored.close();
        // The gallery's answer carries the picture's Uri as the result Intent's data, unlike the
        // camera answer, which has none.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Holds the avatar set by the camera step; the album crop must replace it.
        final String photographed = UserAccountManager.getInstance().getAvatarImage();
        fragment(data, CropDialogFragment.class).getView().findViewById(R.id.iv_sure).performClick();
        waitUntil(() -> !photographed.equals(UserAccountManager.getInstance().getAvatarImage()));
    }

    /** SmsLoginActivity: a wrong code shows the server's message and stays logged out; phone and code log in → MainActivity. */
    @Test
    public void smsLoginWithPhoneAndCode() throws Exception {
        SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        EditText code = sms.findViewById(R.id.code_validate);
        ((EditText) sms.findViewById(R.id.account_edit)).setText("13800000000");
        sms.findViewById(R.id.btn_get_validate).performClick();
        waitUntil(() -> TestServer.get().lastSmsCode() != null);
        // Same wrong-code choice as bindPhoneWithSmsCode: a code guaranteed to differ from the one
        // TestServer sent.
        code.setText("000000".equals(TestServer.get().lastSmsCode()) ? "111111" : "000000");
        sms.findViewById(R.id.login_btn).performClick();
        // Here the server's message appears as a toast, and the account must stay logged out.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        code.setText(TestServer.get().lastSmsCode());
        sms.findViewById(R.id.login_btn).performClick();
        // A correct code starts MainActivity and finishes the SMS screen; the user id is then read
        // from the account.
        waitStarted(sms, MainActivity.class);
        assertTrue(sms.isFinishing());
        assertEquals("10001", UserAccountManager.getInstance().getUserId());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** Logged in, live on (the server's live_open), the Me tab tapped: its task rows once listed. */
    static RecyclerView taskList(MainActivity main) throws Exception {
        // The task list is laid out for the live-open configuration, so the switch must be in
        // before the tab is shown.
        waitUntil(() -> AppConfigManager.getInstance().isLiveOpen());
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        final View me = fragment(main, MeFragment.class).getView();
        final RecyclerView list = me.findViewById(R.id.task_list);
        // Four rows and a visible task container mark the list as loaded; taskRow later relies on
        // all four rows being laid out.
        waitUntil(() -> list.getChildCount() == 4 && me.findViewById(R.id.ll_task_contanier).getVisibility() == View.VISIBLE);
        // The tab reloads on first load, on login messages and when shown: let those overlapping loads answer first.
        int loads;
        // Repeats idle() until a full round starts no new task_list request; for example counts of
        // 2, then 3, then 3 stop after the third round.
        do {
            loads = count("GET /v1/task/task_list");
            idle();
        } while (loads != count("GET /v1/task/task_list"));
        return list;
    }

    /** The shown check-in dialog (CommonDialogs.showCheckInDialog), or null. */
    static Dialog checkInDialog() {
        // The check-in dialog is recognised by having both desc_tv and countdown_tv and being
        // shown; dialogs that were dismissed are skipped, and null means none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.desc_tv) != null && d.findViewById(R.id.countdown_tv) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that isn't laid out, which would
     * throw a NullPointerException here; after taskList all four rows are laid out.
     */
    static View taskRow(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Daily check-in: today's reward (day today_idx) in the check-in dialog, recorded by the server, the card marked, balance up. */
    @Test
    public void dailyCheckInAddsTodaysCoins() throws Exception {
        MainActivity main = loggedIn().get();
        final RecyclerView list = taskList(main);
        TextView check = (TextView) TestServer.waitText(list, "签到领金币");
        // The card showing "30" is located through its text, and its parent's day_tv must show the
        // claimable state before check-in.
        assertEquals("可领取", ((TextView) ((View) TestServer.waitText(list, "30").getParent()).findViewById(R.id.day_tv)).getText().toString());
        check.performClick();
        waitUntil(() -> checkInDialog() != null);
        Dialog dialog = checkInDialog();
        assertEquals("恭喜您获得30金币", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("看视频再领30金币", ((TextView) dialog.findViewById(R.id.btn_tv)).getText().toString());
        JsonObject signIn = TestServer.get().state("sign_in").getAsJsonObject();
        assertTrue(signIn.get("is_today_checked").getAsBoolean());
        // 36830 is the starting 36800 coins plus today's 30, read from TestServer's "balance"
        // state.
        assertEquals(36830, TestServer.get().state("balance").getAsJsonObject().get("coin").getAsInt());
        // Row 0's sign button disappears once the check-in is recorded, and a card then shows the
        // claimed text.
        waitUntil(() -> taskRow(list, 0, R.id.red_pack_signed_btn).getVisibility() == View.GONE);
        TestServer.waitText(list, "已领取");
        // The bonus button runs the reward video (no fill from the ad stand-in) and closes the dialog.
        dialog.findViewById(R.id.btn_tv).performClick();
        assertFalse(dialog.isShowing());
        final View me = fragment(main, MeFragment.class).getView();
        // Pulling the Me tab down refreshes the balance so the header shows the new total of 36830
        // coins.
        pullDown(me.findViewById(R.id.refresh_my_info));
        waitUntil(() -> "36830".equals(((TextView) me.findViewById(R.id.coin_amount)).getText().toString()));
    }

    /** Task rows: cash-out → CashOutActivity; the invitation card → its web page; go live → the home (live) tab. */
    @Test
    public void taskRowsCashOutInviteGoLive() throws Exception {
        MainActivity main = loggedIn().get();
        RecyclerView list = taskList(main);
        // Row 1 is the live task; its cash-out and go-live buttons are both used below.
        assertEquals("看直播", ((TextView) taskRow(list, 1, R.id.task_name)).getText().toString());

        taskRow(list, 1, R.id.go_to_cash).performClick();
        Robolectric.buildActivity(CashOutActivity.class, waitStarted(main, CashOutActivity.class)).setup();

        assertEquals("邀请好友 最高20元", ((TextView) taskRow(list, 3, R.id.tv_title)).getText().toString());
        taskRow(list, 3, R.id.tv_invite).performClick();
        Intent page = waitStarted(main, X5WebViewActivity.class);
        // The invitation page address is built on TestServer's base URL with "/pages/invite.html"
        // appended.
        assertEquals(TestServer.get().baseUrl() + "/pages/invite.html", page.getStringExtra("url"));

        // The home tab was left on its all-groups page; go live switches to the home tab's live list.
        ViewPager find = fragment(main, FindFragment.class).getView().findViewById(R.id.viewpager_find);
        // Moves the home tab's pager to its last page without animation, so the go-live tap has to
        // change the page, not just leave it where it is.
        find.setCurrentItem(find.getAdapter().getCount() - 1, false);
        taskRow(list, 1, R.id.go_to_live).performClick();
        // Go live must select the home tab both in the main pager (the index of "key_find") and in
        // the bottom navigation, where it is child 1.
        assertEquals(main.getBottomNavigationView().getIndexByKey("key_find"), ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getChildAt(1).isSelected());
        // The page at the home pager's current position must be a FindGroupLivesFragment, the live
        // list.
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) find.getAdapter()).getItem(find.getCurrentItem()) instanceof FindGroupLivesFragment);
    }
}
