package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneza.backend.BackendServer;
import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.activity.BoundPhoneNumActivity;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.DetailReceiptsAndPaymentActivity;
import com.melneza.livemall.ui.activity.MyBalanceActivity;
import com.melneza.livemall.ui.activity.NormalCashOutActivity;
import com.melneza.livemall.ui.activity.PersonalDataActivity;
import com.melneza.livemall.ui.activity.PromoterGameIncomeActivity;
import com.melneza.livemall.ui.activity.ShareOtherGameActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeDetailPromoterActivity;
import com.melneza.livemall.ui.activity.SpreadIncomeRecordActivity;
import com.melneza.livemall.ui.activity.YaoQingRuleActivity;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.BaseDialogFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: balance, exchange, cash-out, promotion income, red envelopes. */
@RunWith(RobolectricTestRunner.class)
public class Issue15JobsTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        // A new process: the account and config singletons start again from what is stored.
        for (Class<?> c : new Class<?>[]{UserAccountManager.class, AppConfigManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Idles the main looper while the backend answers, until the condition holds (10 s at most). */
    static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Waits until the view tree holds a visible TextView showing exactly text, and returns it. */
    static TextView waitText(final View root, final String text) throws Exception {
        assertTrue("no \"" + text + "\" shown", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(root, text) != null;
            }
        }));
        return find(root, text);
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The child of list (a row or a tag) that holds v. */
    static View item(View v, View list) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger pulls the list down and lets go. */
    static void pullDown(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 150, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** A tap that ClickUtils takes: it drops one within 500 ms of wall time after the last. */
    static void slowTap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Idles until from has started an activity of cls and returns that Intent. */
    static Intent waitStarted(final Activity from, final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        assertTrue("nothing started " + cls.getSimpleName(), idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        }));
        return found[0];
    }

    static void waitToast(final String text) throws Exception {
        assertTrue("no toast " + text, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    static Dialog waitDialog(final Dialog before) throws Exception {
        assertTrue("no dialog", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        }));
        return ShadowDialog.getLatestDialog();
    }

    /** WeChat answers the auth request; returns the Intent WXEntryActivity sends to MainActivity. */
    static Intent loginByWeChat() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code";
        resp.state = "none";
        wx.onResp(resp);
        return waitStarted(wx, MainActivity.class);
    }

    /** The user binds a phone on the screen the app opened, with the SMS code the stand-in sent. */
    void bindPhone(Intent boundPhone) throws Exception {
        BoundPhoneNumActivity b = Robolectric.buildActivity(BoundPhoneNumActivity.class, boundPhone).setup().get();
        ((EditText) b.findViewById(R.id.input_phone_num)).setText("13800000000");
        b.findViewById(R.id.send_verify_code).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode() != null;
            }
        }));
        ((EditText) b.findViewById(R.id.input_phone_verify)).setText(server.lastSmsCode());
        b.findViewById(R.id.ensure_bound_phone_num).performClick();
        Dialog done = waitDialog(null);
        waitText(root(done), "您的手机号已经绑定，可以提现啦！");
        done.findViewById(R.id.ensure).performClick();
        assertTrue(b.isFinishing());
    }

    /** Waits until the stand-in has had count requests starting with call, then lets their replies land. */
    void settle(final int count, final String call) throws Exception {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (String r : server.requests()) {
                    n += r.startsWith(call) ? 1 : 0;
                }
                return n >= count;
            }
        }));
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    long balance(String key) {
        return ((JsonObject) server.state("balance")).get(key).getAsLong();
    }

    // ------------------------------------------------------------------ jobs

    /** MyBalanceActivity: balances, coins → cash, the under-100 refusal, cash → coins, rules, detail and cash-out. */
    @Test
    public void myBalanceExchangesBothWaysAndOpensRulesAndDetail() throws Exception {
        // Logged in on the home screen, which fetches the server's switches: live is open.
        Issue13TasksTest.loggedIn();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppConfigManager.getInstance().isLiveOpen();
            }
        }));
        MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class, new Intent(app, MyBalanceActivity.class)).setup().get();
        waitText(root(a), "12.50");
        assertEquals("36800", text(a, R.id.gold_coin_num));

        a.findViewById(R.id.exchange_coin_to_cash).performClick();
        Dialog toCash = waitDialog(null);
        assertEquals("将36800金币兑换为3.68元", ((TextView) toCash.findViewById(R.id.dialog_content)).getText().toString());
        toCash.findViewById(R.id.ensure).performClick();
        waitText(root(a), "16.18");
        assertEquals("0", text(a, R.id.gold_coin_num));
        assertEquals(1618, balance("cash"));

        a.findViewById(R.id.exchange_coin_to_cash).performClick();
        assertEquals("可兑换金币不足100", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.exchange_cash_to_coin).performClick();
        Dialog toCoin = waitDialog(toCash);
        toCoin.findViewById(R.id.ensure).performClick();
        waitText(root(a), "161800");
        assertEquals("0.00", text(a, R.id.cash_account_num));

        a.findViewById(R.id.cash_out_introduce).performClick();
        assertNotNull(root(waitDialog(toCoin)).findViewById(R.id.btn_tv));
        a.findViewById(R.id.receipt_and_pay_detail).performClick();
        waitStarted(a, DetailReceiptsAndPaymentActivity.class);
        // The cash-out button follows the live switch.
        a.findViewById(R.id.cash_out).performClick();
        waitStarted(a, CashOutActivity.class);
    }

    /** DetailReceiptsAndPaymentActivity + RemainderFragment: the cash tab, its empty next page, then the coin tab. */
    @Test
    public void detailShowsCashThenCoinHistoryByTab() throws Exception {
        loginByWeChat();
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class, new Intent(app, MyBalanceActivity.class)).setup().get();
        balance.findViewById(R.id.receipt_and_pay_detail).performClick();
        Intent detail = waitStarted(balance, DetailReceiptsAndPaymentActivity.class);
        DetailReceiptsAndPaymentActivity a = Robolectric.buildActivity(DetailReceiptsAndPaymentActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitText(root(a), "看直播奖励");
        // A finger drags the cash list up: the page after the first one's last_id is empty, the row stays.
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {700, 400, 100, 100};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            a.findViewById(R.id.pull_to_refresh).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        settle(1, "GET /v1/balance/details?balance_type=CASH&last_id=1&");
        assertEquals(1, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler_view_remainder)).getAdapter().getItemCount());
        waitText(a.findViewById(R.id.magic_indicator), "金币").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitText(root(a), "每日签到");
        assertTrue(server.requests().toString().contains("balance_type=COIN"));
    }

    /** CashOutActivity: no phone → bind; a closed amount shows its reject text; an open one withdraws. */
    @Test
    public void cashOutBindsPhoneRejectsClosedAndWithdrawsOpen() throws Exception {
        loginByWeChat();
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, new Intent(app, CashOutActivity.class)).setup().get();
        waitText(root(a), "12.50");
        a.findViewById(R.id.ensure_cash_out).performClick();
        Dialog bind = waitDialog(null);
        bind.findViewById(R.id.ensure).performClick();
        bindPhone(waitStarted(a, BoundPhoneNumActivity.class));
        // The bind makes the screen load the options again, now with the phone.
        settle(2, "GET /v1/exchange/denomination");

        item(waitText(root(a), "50元"), a.findViewById(R.id.cash_out_option)).performClick();
        a.findViewById(R.id.ensure_cash_out).performClick();
        waitToast("完成更多任务后开放");

        item(find(root(a), "10元"), a.findViewById(R.id.cash_out_option)).performClick();
        a.findViewById(R.id.ensure_cash_out).performClick();
        Intent normal = waitStarted(a, NormalCashOutActivity.class);
        assertEquals(10, normal.getIntExtra("cash_out_of_money", 0));

        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, normal).setup().get();
        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        waitText(root(waitDialog(bind)), "提现申请已提交，预计24小时内到账");
        assertEquals(250, balance("cash"));
    }

    /** NormalCashOutActivity (promotion income): an empty name is refused; the request shows in the records after a pull. */
    @Test
    public void normalCashOutRefusesEmptyNameThenWithdrawsPromotionIncome() throws Exception {
        SpreadIncomeRecordActivity records = Robolectric.buildActivity(SpreadIncomeRecordActivity.class,
                new Intent(app, SpreadIncomeRecordActivity.class)).setup().get();
        waitText(root(records), "-5.00");
        // As SpreadIncomeActivity and MeFragment start it with the promotion balance.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NormalCashOutActivity.start(caller, 8.6f, 8.6f, "PROMOTER", "", NormalCashOutActivity.WITH_DRAW_FROM_SPREAD);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, intent).setup().get();
        assertEquals("提现金额  8.6", text(n, R.id.cash_out_of_money));
        ((EditText) n.findViewById(R.id.user_real_name)).setText("  ");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        Dialog result = waitDialog(null);
        waitText(root(result), "提现申请已提交，预计24小时内到账");
        assertEquals(0, balance("promoter_balance"));
        result.findViewById(R.id.tv_cash_out_result_ensure).performClick();
        assertTrue(n.isFinishing());

        pullDown(records.findViewById(R.id.srl));
        waitText(root(records), "-8.60");
        assertNotNull(find(root(records), "-5.00"));
    }

    /** SpreadIncomeActivity: summary and promoters, sort, withdraw (phone gate) and the records. */
    @Test
    public void spreadIncomeSortsBindsPhoneWithdrawsAndOpensRecords() throws Exception {
        loginByWeChat();
        SpreadIncomeActivity a = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        waitText(root(a), "8.6");
        waitText(root(a), "阿青");
        assertEquals("1人", text(a, R.id.tv_today_spread_count));

        a.findViewById(R.id.sort).performClick();
        Dialog sort = waitDialog(null);
        waitText(root(sort), "总贡献推币").performClick();
        assertEquals("总贡献推币", text(a, R.id.sort));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().toString().contains("sort_type=b");
            }
        }));

        a.findViewById(R.id.to_cash).performClick();
        Dialog bind = waitDialog(sort);
        bind.findViewById(R.id.ensure).performClick();
        Intent bound = waitStarted(a, BoundPhoneNumActivity.class);
        assertEquals("spread", bound.getStringExtra("source"));
        bindPhone(bound);

        a.findViewById(R.id.to_cash).performClick();
        Intent normal = waitStarted(a, NormalCashOutActivity.class);
        assertEquals(8.6f, normal.getFloatExtra("cash_out_of_money", 0), 0.001f);
        assertEquals(NormalCashOutActivity.WITH_DRAW_FROM_SPREAD, normal.getStringExtra("with_draw_from"));
        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, normal).setup().get();
        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        waitDialog(bind).findViewById(R.id.tv_cash_out_result_ensure).performClick();
        // The withdrawal makes the summary reload; below 1 yuan the gate refuses.
        waitText(root(a), "0.0");
        a.findViewById(R.id.to_cash).performClick();
        assertEquals("账户余额不足1元", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_titlebar_right).performClick();
        SpreadIncomeRecordActivity r = Robolectric.buildActivity(SpreadIncomeRecordActivity.class,
                waitStarted(a, SpreadIncomeRecordActivity.class)).setup().get();
        waitText(root(r), "推广收益提现");
    }

    /** SpreadIncomeDetailPromoterActivity → PromoterGameIncomeActivity: a promoter's days, then a day's games. */
    @Test
    public void promoterDailyIncomeOpensDayGameIncome() throws Exception {
        SpreadIncomeActivity s = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        item(waitText(root(s), "阿青"), s.findViewById(R.id.rv_spread_record)).performClick();
        SpreadIncomeDetailPromoterActivity d = Robolectric.buildActivity(SpreadIncomeDetailPromoterActivity.class,
                waitStarted(s, SpreadIncomeDetailPromoterActivity.class)).setup().get();
        item(waitText(root(d), "2021-03-02"), d.findViewById(R.id.rv)).performClick();
        Intent games = waitStarted(d, PromoterGameIncomeActivity.class);
        assertEquals("2021-03-02", games.getStringExtra("dt"));
        PromoterGameIncomeActivity g = Robolectric.buildActivity(PromoterGameIncomeActivity.class, games).setup().get();
        waitText(root(g), "方块鸟");
        waitText(root(g), "0.50推币");
    }

    /** PromoterAdapter rows: copy a nickname; wake a promoter up with the share text. */
    @Test
    public void promoterRowCopiesNicknameAndSharesWakeUpText() throws Exception {
        SpreadIncomeActivity s = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        waitText(root(s), "阿青");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        s.findViewById(R.id.copy).performClick();
        assertEquals("阿青", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.wake_up).performClick();
        Dialog wake = waitDialog(null);
        assertEquals("复制口令\n打开微信发给好友", ((TextView) wake.findViewById(R.id.content_tv)).getText().toString());
        wake.findViewById(R.id.goto_share_tv).performClick();
        assertEquals("快来和我一起看直播领金币！", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** ShareOtherGameActivity and YaoQingRuleActivity, opened as the room's invite dialog opens them. */
    @Test
    public void shareOtherGameCopiesInviteAndRulesShow() throws Exception {
        Intent share = new Intent(app, ShareOtherGameActivity.class).putExtra("live_id", "10004");
        ShareOtherGameActivity a = Robolectric.buildActivity(ShareOtherGameActivity.class, share).setup().get();
        waitText(root(a), "方块鸟");
        waitText(root(a), "1234人在玩");
        a.findViewById(R.id.bg_game).performClick();
        final ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cm.hasPrimaryClip() && "我在玩方块鸟，快来一起玩".equals(cm.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }));
        assertTrue(server.requests().toString().contains("/v1/game/share_info"));

        YaoQingRuleActivity r = Robolectric.buildActivity(YaoQingRuleActivity.class, new Intent(app, YaoQingRuleActivity.class)).setup().get();
        waitText(root(r), "1. 邀请好友注册即得2元\n2. 好友完成首单再得5元\n");
    }

    /** Logs in and enters room 301 with the Intent FindGroupLivesFragment sends when its card is tapped. */
    AudienceActivity openRoom() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        loginByWeChat();
        // The login makes the Find tab load the config, which turns the envelopes on.
        settle(1, "POST /v1/base/conf");
        Intent room = new Intent(main, AudienceActivity.class).putExtra("_id", "301")
                .putExtra("pullUrl", server.baseUrl() + "/live/301.flv").putExtra("product_name_conf", new ProductNameConf())
                .putExtra("rec_trace_id", "").putExtra("rr_mark", "").putExtra("rr_sid", "").putExtra("small_envelope_shortest_time", 0);
        return Robolectric.buildActivity(AudienceActivity.class, room).setup().get();
    }

    /** Taps the room's envelope timer and returns the grid of SmallRedEnvelopeDialog once it shows the 3 envelopes. */
    static ViewGroup envelopeGrid(final AudienceActivity a) throws Exception {
        waitText(root(a), "可拆开").performClick();
        final View[] grid = new View[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                BaseDialogFragment d = (BaseDialogFragment) a.getSupportFragmentManager().findFragmentByTag("smallRedEnvelopeDialog");
                grid[0] = d == null || d.getDialog() == null ? null : d.getDialog().findViewById(R.id.rv_red_envelopes);
                return grid[0] != null && ((ViewGroup) grid[0]).getChildCount() == 3;
            }
        }));
        return (ViewGroup) grid[0];
    }

    /** Waits for the ReceiveSmallEnvelopeHintDialog an opened envelope shows. */
    static Dialog envelopeHint(final AudienceActivity a) throws Exception {
        final Dialog[] hint = new Dialog[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                BaseDialogFragment d = (BaseDialogFragment) a.getSupportFragmentManager().findFragmentByTag("receiveSmallEnvelopeHintDialog");
                hint[0] = d == null ? null : d.getDialog();
                return hint[0] != null;
            }
        }));
        return hint[0];
    }

    /** SmallRedEnvelopeDialog from the room's envelope timer: a waiting one refuses, a ready one pays; ReceiveSmallEnvelopeHintDialog opens the link. */
    @Test
    public void roomEnvelopesOpenReadyOneAndShowReward() throws Exception {
        AudienceActivity a = openRoom();
        ViewGroup grid = envelopeGrid(a);
        grid.getChildAt(1).performClick();
        assertEquals("倒计时结束才可以拆开红包哦~", ShadowToast.getTextOfLatestToast());
        // The dialog drops a tap within 100 ms of wall time of the last one.
        Thread.sleep(150);
        grid.getChildAt(0).performClick();
        Dialog hint = envelopeHint(a);
        waitText(root(hint), "50");
        assertEquals(36850, balance("coin"));
        waitText(root(hint), "查看更多福利").performClick();
        Intent web = waitStarted(a, X5WebViewActivity.class);
        assertEquals(server.baseUrl() + "/pages/rule.html", web.getStringExtra("url"));
    }

    /** MainActivity's new-user envelope: logged out it leads to login; after login it is claimed. */
    @Test
    public void newUserEnvelopeLeadsToLoginThenIsClaimed() throws Exception {
        // A user logged in once, got the envelope offered, and logged out before claiming it.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        first.newIntent(loginByWeChat());
        waitDialog(null);
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class, new Intent(app, PersonalDataActivity.class)).setup().get();
        p.findViewById(R.id.tv_personal_logout).performClick();
        settle(1, "POST /v1/base/lite_mall_conf");
        first.pause().stop().destroy();

        // Next start, logged out: the envelope teaser leads to login.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = c.get();
        Dialog teaser = waitDialog(null);
        teaser.findViewById(R.id.go_guide_process).performClick();
        waitStarted(main, LoginNewActivity.class);

        Intent back = loginByWeChat();
        assertTrue(back.getBooleanExtra("should_receive_register_redbag", false));
        // singleTask: the running MainActivity gets the Intent.
        c.newIntent(back);
        final Dialog envelope = waitDialog(teaser);
        envelope.findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !envelope.isShowing();
            }
        }));
        assertEquals(37800, balance("coin"));
        // The Me tab is shown, where the new coins are.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
