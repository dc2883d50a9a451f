package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.ui.activity.AppBoxAboutActivity;
import com.melneza.livemall.ui.activity.BoundPhoneNumActivity;
import com.melneza.livemall.ui.activity.CustomerServiceActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.MyBalanceActivity;
import com.melneza.livemall.ui.activity.PersonalDataActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeActivity;
import com.melneza.livemall.ui.activity.SmsLoginActivity;
import com.melneza.livemall.ui.activity.UpdateNicknameActivity;
import com.melneza.livemall.ui.activity.WXLoginActivity;
import com.melneza.livemall.ui.activity.WelcomeActivity;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.ChatFragment;
import com.melneza.livemall.ui.fragment.FindFragment;
import com.melneza.livemall.ui.fragment.MeFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.melneza.backend.BackendServer;

import java.lang.reflect.Field;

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
import org.robolectric.shadows.ShadowToast;

/** Issue 13: account, Me tab, web pages, tasks. */
@RunWith(RobolectricTestRunner.class)
public class Issue13JobsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StandIn.reset();
        forgetSubscribers();
        // A new process: the app's singletons start again from what is stored.
        restart();
    }

    @After
    public void tearDown() throws Exception {
        forgetSubscribers();
    }

    /** Screens of a test are never destroyed: their EventBus subscriptions must not reach later tests. */
    static void forgetSubscribers() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Drops the in-memory account and config, as a new process would. */
    static void restart() throws Exception {
        for (Class<?> c : new Class<?>[]{UserAccountManager.class, AppConfigManager.class,
                com.melneza.livemall.config.UpdateManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileDownloader keeps downloads other tests queued while no download service was bound.
        Field lost = FileDownloader.class.getDeclaredField("mLostConnectedHandler");
        lost.setAccessible(true);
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
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "none";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    /** WeChat answers the auth request; returns MainActivity as WXEntryActivity starts it. */
    static MainActivity loginByWeChat() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code")).setup().get();
        Intent main = waitStarted(wx, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until from has started an activity of cls (network replies come on OkHttp threads). */
    static Intent waitStarted(Activity from, Class<?> cls) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            idle();
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(done.call());
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not added");
    }

    static void clickSpan(TextView view, int index) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The scope of the auth request the opensdk hands WeChat (installed by the test). */
    static String authScopeSentBy(Activity a) throws Exception {
        SendAuth.Req req = new SendAuth.Req();
        req.fromBundle(Issue14JobsTest.waitStartedIn(a, "com.tencent.mm").getExtras());
        return req.scope;
    }

    /** LoginNewActivity from the Me tab: agreement and privacy pages, then WeChat's answer logs in (user kept, IM). */
    @Test
    public void loginWithWeChatFromMeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeFragment me = fragment(main, MeFragment.class);
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.tv_to_login).getVisibility());
        me.getView().findViewById(R.id.rl_user_contanier).performClick();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, waitStarted(main, LoginNewActivity.class)).setup().get();

        TextView agree = login.findViewById(R.id.tv_agree);
        clickSpan(agree, 0);
        assertEquals(login.getString(R.string.app_service_agreement_url), waitStarted(login, X5WebViewActivity.class).getStringExtra("url"));
        clickSpan(agree, 1);
        assertEquals(login.getString(R.string.app_privacy_policy_url), waitStarted(login, X5WebViewActivity.class).getStringExtra("url"));

        login.findViewById(R.id.rl_weixin_login).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        Issue14JobsTest.installWeChatAndGrantStorage();
        login.findViewById(R.id.rl_weixin_login).performClick();
        assertEquals("snsapi_userinfo", authScopeSentBy(login));

        MainActivity home = loginByWeChat();
        assertNotNull(home);
        assertTrue(login.isFinishing());
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        restart();
        assertEquals("10001", UserAccountManager.getInstance().getUserId());
    }

    /** WXEntryActivity: a cancelled answer and a failed login show their messages and stay logged out. */
    @Test
    public void weChatCancelOrFailureStaysLoggedOut() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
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
        waitUntil(() -> get.getText().toString().startsWith("已发送"));
        assertNotNull(TestServer.get().lastSmsCode());
        sms.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        sms.findViewById(R.id.wx_login_btn).performClick();
        WXLoginActivity wx = Robolectric.buildActivity(WXLoginActivity.class, waitStarted(sms, WXLoginActivity.class)).setup().get();
        wx.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        Issue14JobsTest.installWeChatAndGrantStorage();
        wx.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("snsapi_userinfo", authScopeSentBy(wx));
    }

    /** MeFragment: header, balances, pull to refresh, customer service, personal data, my balance. */
    @Test
    public void meTabShowsAccountAndOpensItsPages() throws Exception {
        MainActivity main = loginByWeChat();
        MeFragment me = fragment(main, MeFragment.class);
        final View v = me.getView();
        waitUntil(() -> "12.5".equals(((TextView) v.findViewById(R.id.cash_amount)).getText().toString()));
        assertEquals("小麦", ((TextView) v.findViewById(R.id.user_name)).getText().toString());
        assertEquals("ID:10001", ((TextView) v.findViewById(R.id.user_id)).getText().toString());
        assertEquals("36800", ((TextView) v.findViewById(R.id.coin_amount)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.tv_to_login).getVisibility());

        int before = TestServer.get().requests().size();
        pullDown(v.findViewById(R.id.refresh_my_info));
        waitUntil(() -> TestServer.get().requests().subList(before, TestServer.get().requests().size()).contains("GET /v1/task/task_list"));
        // The refreshed promoter flag shows the promotion income entry.
        waitUntil(() -> v.findViewById(R.id.spread_income_layout).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.spread_income_layout).performClick();
        Robolectric.buildActivity(SpreadIncomeActivity.class, waitStarted(main, SpreadIncomeActivity.class)).setup();

        v.findViewById(R.id.client_mine).performClick();
        Robolectric.buildActivity(CustomerServiceActivity.class, waitStarted(main, CustomerServiceActivity.class)).setup();
        v.findViewById(R.id.rl_user_contanier).performClick();
        Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup();
        v.findViewById(R.id.rl_coin_contanier).performClick();
        Robolectric.buildActivity(MyBalanceActivity.class, waitStarted(main, MyBalanceActivity.class)).setup();
    }
    /** UserAccountManager: the session outlives a restart; the start's auto-login fetches the user with the kept yid. */
    @Test
    public void sessionKeptAcrossRestart() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        loginByWeChat();
        restart();
        int before = TestServer.get().requests().size();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        waitUntil(() -> TestServer.get().requests().subList(before, TestServer.get().requests().size()).contains("GET /v1/user/info"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitStarted(welcome, MainActivity.class)).setup().get();
        idle();
        assertTrue(UserAccountManager.getInstance().isLoggedIn());
        assertEquals("小麦", ((TextView) fragment(main, MeFragment.class).getView().findViewById(R.id.user_name)).getText().toString());
    }

    /** UserAccountManager + MainActivity: the IM cloud kicks the account out, the app logs out to the login screen, login again. */
    @Test
    public void kickOutLogsOutAndReLogins() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code")).setup().get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, waitStarted(wx, MainActivity.class)).setup();
        MainActivity main = controller.get();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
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

    /** AppConfigManager: the switches the stand-in sends (fetched on login) are what the app reads (live stays off, as held). */
    @Test
    public void appConfigSwitchesFromServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        loginByWeChat();
        waitUntil(() -> "group".equals(AppConfigManager.getInstance().getProductName()));
        JsonObject conf = TestServer.get().state("app_config").getAsJsonObject();
        AppConfigManager config = AppConfigManager.getInstance();
        assertEquals(conf.get("new_user_reward_popup").getAsBoolean(), config.isHasOneRedbag());
        assertEquals(conf.get("small_envelope_open").getAsBoolean(), config.isSmallEnvelopeOpen());
        assertEquals(conf.get("goods_video_trigger_open").getAsBoolean(), config.isGoodsVideoTriggerOpen());
        assertEquals("live", config.getProductNameLevel1());
        assertEquals(conf.get("live_open").getAsBoolean(), config.isLiveOpen());
        restart();
        assertTrue(AppConfigManager.getInstance().isSmallEnvelopeOpen());
    }

    /** PersonalDataActivity from the Me tab: nickname (empty refused), About (version, channel), log out (code 2 reaches every tab). */
    @Test
    public void personalDataNicknameAboutLogout() throws Exception {
        MainActivity main = Issue13TasksTest.loggedIn();
        waitUntil(() -> AppConfigManager.getInstance().isLiveOpen());
        final View me = fragment(main, MeFragment.class).getView();
        me.findViewById(R.id.rl_user_contanier).performClick();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, waitStarted(main, PersonalDataActivity.class)).setup().get();

        data.findViewById(R.id.rl_personal_nickname).performClick();
        UpdateNicknameActivity nick = Robolectric.buildActivity(UpdateNicknameActivity.class, waitStarted(data, UpdateNicknameActivity.class)).setup().get();
        EditText name = nick.findViewById(R.id.et_nickname);
        assertEquals("小麦", name.getText().toString());
        name.setText("  ");
        nick.findViewById(R.id.tv_titlebar_right).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("昵称不能为空"));
        name.setText("麦子");
        nick.findViewById(R.id.tv_titlebar_right).performClick();
        waitUntil(() -> "麦子".equals(((TextView) me.findViewById(R.id.user_name)).getText().toString()));
        assertTrue(nick.isFinishing());
        assertEquals("麦子", ((TextView) data.findViewById(R.id.tv_personal_nickname)).getText().toString());
        assertEquals("麦子", TestServer.get().state("user").getAsJsonObject().get("nick_name").getAsString());

        data.findViewById(R.id.rl_personal_about).performClick();
        AppBoxAboutActivity about = Robolectric.buildActivity(AppBoxAboutActivity.class, waitStarted(data, AppBoxAboutActivity.class)).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
        assertEquals("official", ((TextView) about.findViewById(R.id.channelname)).getText().toString());

        int before = TestServer.get().requests().size();
        data.findViewById(R.id.tv_personal_logout).performClick();
        waitUntil(() -> data.isFinishing());
        assertFalse(UserAccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_to_login).getVisibility());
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
        phone.setText("1380000");
        bind.findViewById(R.id.send_verify_code).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        bind.findViewById(R.id.send_verify_code).performClick();
        waitUntil(() -> TestServer.get().lastSmsCode() != null);
        code.setText("000000".equals(TestServer.get().lastSmsCode()) ? "111111" : "000000");
        bind.findViewById(R.id.ensure_bound_phone_num).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && "验证码错误".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()));
        assertTrue(TextUtils.isEmpty(UserAccountManager.getInstance().getPhoneNumberOrEmpty()));
        code.setText(TestServer.get().lastSmsCode());
        bind.findViewById(R.id.ensure_bound_phone_num).performClick();
        waitUntil(() -> "13800000000".equals(UserAccountManager.getInstance().getPhoneNumberOrEmpty()));
        waitUntil(() -> "13800000000".equals(((TextView) data.findViewById(R.id.tv_personal_phone)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        assertTrue(bind.isFinishing());
    }
    /** The shown two-button dialog whose title is text, or null. */
    static android.app.Dialog dialogTitled(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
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
        JsonObject update = server.state("app_release").getAsJsonObject();
        update.addProperty("version", "1.0");
        server.put("app_release", update);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> server.requests().toString().contains("GET /v1/update/check"));
        idle();
        assertEquals(null, dialogTitled("发现新版本"));

        update.addProperty("version", "1.1");
        server.put("app_release", update);
        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> dialogTitled("发现新版本") != null);
        // The host starts FileDownloader's download service for the app.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        // On a phone that service has a process of its own; sharing the app's here, the app's side must keep its receiver.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
        dialogTitled("发现新版本").findViewById(R.id.btn_right).performClick();
        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < end) {
            // FileDownloader hands its callbacks to the main thread in batches a few ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            idle();
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && install == null; i = shadowOf(app).getNextStartedActivity()) {
                install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(server.requests().contains("GET /files/app.apk"));
    }
}
