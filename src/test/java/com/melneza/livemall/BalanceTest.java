/*
 * Drives the balance, exchange, cash-out, promotion-income and envelope screens under Robolectric
 * against a fresh in-process backend, and checks both what the screens show and what the backend
 * stores afterwards. Screens are built with Robolectric.buildActivity, usually from the Intent the
 * previous screen started, so they get the extras a real launch would pass. Dialogs are found with
 * waitDialog, which is given the dialog shown before so that it only accepts a new one. Balance
 * assertions read the backend's stored balance through balance(key), which checks the recorded
 * result and not just the text on screen.
 */
package com.melneza.livemall;

import static com.melneza.livemall.AccountTest.loggedIn;
import static com.melneza.livemall.AccountTest.signIn;
import static com.melneza.livemall.TestServer.findText;
import static com.melneza.livemall.TestServer.idleUntil;
import static com.melneza.livemall.TestServer.pullDown;
import static com.melneza.livemall.TestServer.pullUp;
import static com.melneza.livemall.TestServer.settle;
import static com.melneza.livemall.TestServer.text;
import static com.melneza.livemall.TestServer.waitStarted;
import static com.melneza.livemall.TestServer.waitText;
import static com.melneza.livemall.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.melneza.backend.BackendServer;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.entity.SmallEnvelope;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.BoundPhoneNumActivity;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.DetailReceiptsAndPaymentActivity;
import com.melneza.livemall.ui.activity.IncomeDetailActivity;
import com.melneza.livemall.ui.activity.LoginNewActivity;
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
import com.melneza.retrofithttp.HttpManager;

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

/** Balance, exchange, cash-out, promotion income, red envelopes. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Replaced in setUp before each test. Tests read its request log and stored state, and
     * openedSecondsAgo writes to that state.
     */
    private BackendServer server;
    /**
     * Used as the Context for every Intent built here and for the clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new backend per test, so a balance changed by one test, such as cash 1618 after an
        // exchange, is never seen by the next.
        server = TestServer.fresh();
        // A new process: the account and config singletons start again from what is stored.
        AccountTest.restart();
    }

    /** The child of list (a row or a tag) that holds v. */
    static View item(View v, View list) {
        // v must lie inside list, because the loop stops only at a view whose parent is list.
        // Callers tap the returned row, not the text view that was found by its text.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A tap that ClickUtils takes: it drops one within 500 ms of wall time after the last. */
    static void slowTap(View v) throws InterruptedException {
        // 600 ms is past the 500 ms window. A real sleep is needed because the window is measured
        // in wall time, and idling the Robolectric looper does not advance wall time.
        Thread.sleep(600);
        v.performClick();
    }

    /**
     * The decor view lets text searches cover the whole window, not only the content view.
     */
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Same as for activities, so text searches inside a dialog cover its whole window.
     */
    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    static Dialog waitDialog(final Dialog before) throws Exception {
        // Polls until the latest dialog is showing and is not before. Passing the dialog an
        // earlier step waited for keeps that still-recorded dialog from satisfying the wait, and
        // null accepts any showing dialog.
        assertTrue("no dialog", idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        }));
        // The latest dialog is read again after the wait. It is the one the condition accepted
        // unless another dialog appeared in between.
        return ShadowDialog.getLatestDialog();
    }

    /** The user binds a phone on the screen the app opened, with the SMS code the stand-in sent. */
    void bindPhone(Intent boundPhone) throws Exception {
        // Built from the Intent the caller captured, so extras such as source reach the bind
        // screen.
        BoundPhoneNumActivity b = Robolectric.buildActivity(BoundPhoneNumActivity.class, boundPhone).setup().get();
        ((EditText) b.findViewById(R.id.input_phone_num)).setText("13800000000");
        // Sending the code is asynchronous, so the poll below waits until the backend has recorded
        // a code before it is typed in.
        b.findViewById(R.id.send_verify_code).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.lastSmsCode() != null;
            }
        }));
        ((EditText) b.findViewById(R.id.input_phone_verify)).setText(server.lastSmsCode());
        // The bind is confirmed with the code just recorded. The confirmation dialog's ensure
        // button must finish the screen, and the assertion below checks that.
        b.findViewById(R.id.ensure_bound_phone_num).performClick();
        Dialog done = waitDialog(null);
        waitText(root(done), "您的手机号已经绑定，可以提现啦！");
        done.findViewById(R.id.ensure).performClick();
        assertTrue(b.isFinishing());
    }

    long balance(String key) {
        // The value comes back as a long. Cash is stored in hundredths of a yuan, so the 16.18
        // shown on screen is 1618 here.
        return ((JsonObject) server.state("balance")).get(key).getAsLong();
    }

    /** MyBalanceActivity: balances, coins → cash, the under-100 refusal, cash → coins, rules, detail and cash-out. */
    @Test
    public void myBalanceExchangesBothWaysAndOpensRulesAndDetail() throws Exception {
        // Logged in on the home screen, which fetches the server's switches: live is open.
        loggedIn();
        // The balance screen is built only after the home screen's config fetch has opened live,
        // so the cash-out tap at the end can reach CashOutActivity.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppConfigManager.getInstance().isLiveOpen();
            }
        }));
        MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class, new Intent(app, MyBalanceActivity.class)).setup().get();
        // Waiting for the 12.50 cash means the balance reply has arrived before the coin count is
        // read.
        waitText(root(a), "12.50");
        assertEquals("36800", text(a, R.id.gold_coin_num));

        a.findViewById(R.id.exchange_coin_to_cash).performClick();
        Dialog toCash = waitDialog(null);
        // 36800 coins give 3.68 yuan, a rate of 10000 coins per yuan.
        assertEquals("将36800金币兑换为3.68元", ((TextView) toCash.findViewById(R.id.dialog_content)).getText().toString());
        toCash.findViewById(R.id.ensure).performClick();
        // The new cash is 12.50 + 3.68 = 16.18, and the backend stores it as 1618.
        waitText(root(a), "16.18");
        assertEquals("0", text(a, R.id.gold_coin_num));
        assertEquals(1618, balance("cash"));

        a.findViewById(R.id.exchange_coin_to_cash).performClick();
        // The toast is read without waiting, so the refusal of 0 coins (fewer than 100) comes from
        // the screen's own check before any dialog opens.
        assertEquals("可兑换金币不足100", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.exchange_cash_to_coin).performClick();
        // Passing toCash keeps the wait from returning the earlier exchange dialog.
        Dialog toCoin = waitDialog(toCash);
        toCoin.findViewById(R.id.ensure).performClick();
        // All 16.18 yuan convert back at the same rate: 16.18 × 10000 = 161800 coins, which leaves
        // 0.00 cash.
        waitText(root(a), "161800");
        assertEquals("0.00", text(a, R.id.cash_account_num));

        a.findViewById(R.id.cash_out_introduce).performClick();
        // The rules dialog is recognised by its btn_tv view rather than by its text.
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
        signIn();
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class, new Intent(app, MyBalanceActivity.class)).setup().get();
        balance.findViewById(R.id.receipt_and_pay_detail).performClick();
        // The Intent the balance screen started is used to build the detail screen, as a real
        // launch would.
        Intent detail = waitStarted(balance, DetailReceiptsAndPaymentActivity.class);
        DetailReceiptsAndPaymentActivity a = Robolectric.buildActivity(DetailReceiptsAndPaymentActivity.class, detail).setup().get();
        // Advancing the main looper 400 ms lets work the screen and its fragment delayed within
        // that time run before the first rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitText(root(a), "看直播奖励");
        // A finger drags the cash list up: the page after the first one's last_id is empty, the row stays.
        pullUp(a.findViewById(R.id.pull_to_refresh));
        // Waits on the next-page request. Its last_id=1 comes from the first page's last row, and
        // the empty reply leaves the one row in the adapter.
        settle(1, "GET /v1/balance/details?balance_type=CASH&last_id=1&");
        assertEquals(1, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.recycler_view_remainder)).getAdapter().getItemCount());
        // Switching to the coin tab makes the fragment request balance_type=COIN, which the
        // request log check below confirms.
        waitText(a.findViewById(R.id.magic_indicator), "金币").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitText(root(a), "每日签到");
        assertTrue(server.requests().toString().contains("balance_type=COIN"));
    }

    /** CashOutActivity: no phone → bind; a closed amount shows its reject text; an open one withdraws. */
    @Test
    public void cashOutBindsPhoneRejectsClosedAndWithdrawsOpen() throws Exception {
        signIn();
        CashOutActivity a = Robolectric.buildActivity(CashOutActivity.class, new Intent(app, CashOutActivity.class)).setup().get();
        waitText(root(a), "12.50");
        // With no phone bound yet, cash-out opens a dialog whose ensure button leads to
        // BoundPhoneNumActivity.
        a.findViewById(R.id.ensure_cash_out).performClick();
        Dialog bind = waitDialog(null);
        bind.findViewById(R.id.ensure).performClick();
        // After the bind, the denomination list is fetched a second time, and the options are read
        // only after that second reply has been settled.
        bindPhone(waitStarted(a, BoundPhoneNumActivity.class));
        // The bind makes the screen load the options again, now with the phone.
        settle(2, "GET /v1/exchange/denomination");

        // 50 元 is a closed amount, so confirming it only shows its reject text as a toast.
        item(waitText(root(a), "50元"), a.findViewById(R.id.cash_out_option)).performClick();
        a.findViewById(R.id.ensure_cash_out).performClick();
        waitToast("完成更多任务后开放");

        // findText without waiting is enough here because the option list is already loaded.
        item(findText(root(a), "10元"), a.findViewById(R.id.cash_out_option)).performClick();
        a.findViewById(R.id.ensure_cash_out).performClick();
        Intent normal = waitStarted(a, NormalCashOutActivity.class);
        // The chosen amount passes as an int extra, 10 for the 10 元 option.
        assertEquals(10, normal.getIntExtra("cash_out_of_money", 0));

        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, normal).setup().get();
        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        // slowTap is used because this confirm button goes through the 500 ms click filter.
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        // Passing bind skips the bind dialog that is still recorded as the latest earlier dialog.
        waitText(root(waitDialog(bind)), "提现申请已提交，预计24小时内到账");
        // Withdrawing 10 yuan leaves 1250 − 1000 = 250 hundredths.
        assertEquals(250, balance("cash"));
    }

    /** NormalCashOutActivity (promotion income): an empty name is refused; the request shows in the records after a pull. */
    @Test
    public void normalCashOutRefusesEmptyNameThenWithdrawsPromotionIncome() throws Exception {
        // The records screen is built before the withdrawal, so the later pull-down must reload it
        // to show the new row.
        SpreadIncomeRecordActivity records = Robolectric.buildActivity(SpreadIncomeRecordActivity.class,
                new Intent(app, SpreadIncomeRecordActivity.class)).setup().get();
        // -5.00 is a withdrawal already in the backend's records.
        waitText(root(records), "-5.00");
        // As SpreadIncomeActivity and MeFragment start it with the promotion balance.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start() puts the amounts, type and source into an Intent. shadowOf(caller) then captures
        // that Intent instead of launching it.
        NormalCashOutActivity.start(caller, 8.6f, 8.6f, "PROMOTER", "", NormalCashOutActivity.WITH_DRAW_FROM_SPREAD);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, intent).setup().get();
        assertEquals("提现金额  8.6", text(n, R.id.cash_out_of_money));
        // Promotion withdrawals show the amount in the fixed form checked above, without the 提现金额：
        // label.
        assertNull(findText(root(n), "提现金额："));
        ((EditText) n.findViewById(R.id.user_real_name)).setText("  ");
        // A name of spaces only is refused with a toast, just as an empty name is.
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        Dialog result = waitDialog(null);
        waitText(root(result), "提现申请已提交，预计24小时内到账");
        // The whole 8.6 promotion balance is withdrawn, leaving 0.
        assertEquals(0, balance("promoter_balance"));
        result.findViewById(R.id.tv_cash_out_result_ensure).performClick();
        // Confirming the result dialog finishes the screen.
        assertTrue(n.isFinishing());

        // The pull reloads the records, which now list -8.60 next to the older -5.00.
        pullDown(records.findViewById(R.id.srl));
        waitText(root(records), "-8.60");
        assertNotNull(findText(root(records), "-5.00"));
    }

    /** SpreadIncomeActivity: summary and promoters, sort, withdraw (phone gate) and the records. */
    @Test
    public void spreadIncomeSortsBindsPhoneWithdrawsAndOpensRecords() throws Exception {
        signIn();
        SpreadIncomeActivity a = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        // Both the summary amount and the promoter list are awaited before the counts are read.
        waitText(root(a), "8.6");
        waitText(root(a), "阿青");
        assertEquals("1人", text(a, R.id.tv_today_spread_count));

        // Choosing a sort option relabels the button and fetches the promoters again with
        // sort_type=b. The poll waits for that request in the log.
        a.findViewById(R.id.sort).performClick();
        Dialog sort = waitDialog(null);
        waitText(root(sort), "总贡献推币").performClick();
        assertEquals("总贡献推币", text(a, R.id.sort));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().toString().contains("sort_type=b");
            }
        }));

        // With no phone yet, withdrawing opens the bind dialog first.
        a.findViewById(R.id.to_cash).performClick();
        Dialog bind = waitDialog(sort);
        bind.findViewById(R.id.ensure).performClick();
        Intent bound = waitStarted(a, BoundPhoneNumActivity.class);
        // The bind screen is told its caller through the source extra, which is "spread" here.
        assertEquals("spread", bound.getStringExtra("source"));
        bindPhone(bound);

        // After the bind, the same button goes straight to NormalCashOutActivity with the full 8.6
        // as a float extra and the spread source.
        a.findViewById(R.id.to_cash).performClick();
        Intent normal = waitStarted(a, NormalCashOutActivity.class);
        assertEquals(8.6f, normal.getFloatExtra("cash_out_of_money", 0), 0.001f);
        assertEquals(NormalCashOutActivity.WITH_DRAW_FROM_SPREAD, normal.getStringExtra("with_draw_from"));
        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, normal).setup().get();
        ((EditText) n.findViewById(R.id.user_real_name)).setText("张三");
        slowTap(n.findViewById(R.id.ensure_normal_cash_out));
        // Passing bind skips the bind dialog. The result dialog is closed at once.
        waitDialog(bind).findViewById(R.id.tv_cash_out_result_ensure).performClick();
        // The withdrawal makes the summary reload; below 1 yuan the gate refuses.
        waitText(root(a), "0.0");
        // The summary reloads to 0.0 after the withdrawal. That is under the 1 yuan minimum, so
        // the button only toasts.
        a.findViewById(R.id.to_cash).performClick();
        assertEquals("账户余额不足1元", ShadowToast.getTextOfLatestToast());

        // The title bar's right button opens the records, which list this test's promotion
        // withdrawal.
        a.findViewById(R.id.tv_titlebar_right).performClick();
        SpreadIncomeRecordActivity r = Robolectric.buildActivity(SpreadIncomeRecordActivity.class,
                waitStarted(a, SpreadIncomeRecordActivity.class)).setup().get();
        waitText(root(r), "推广收益提现");
    }

    /** SpreadIncomeDetailPromoterActivity → PromoterGameIncomeActivity: a promoter's days, then a day's games. */
    @Test
    public void promoterDailyIncomeOpensDayGameIncome() throws Exception {
        SpreadIncomeActivity s = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        // The promoter's row, not its text view, takes the tap that opens the promoter's daily
        // income.
        item(waitText(root(s), "阿青"), s.findViewById(R.id.rv_spread_record)).performClick();
        SpreadIncomeDetailPromoterActivity d = Robolectric.buildActivity(SpreadIncomeDetailPromoterActivity.class,
                waitStarted(s, SpreadIncomeDetailPromoterActivity.class)).setup().get();
        item(waitText(root(d), "2021-03-02"), d.findViewById(R.id.rv)).performClick();
        // The chosen day passes as the dt extra, and the game income screen is built from this
        // Intent.
        Intent games = waitStarted(d, PromoterGameIncomeActivity.class);
        assertEquals("2021-03-02", games.getStringExtra("dt"));
        PromoterGameIncomeActivity g = Robolectric.buildActivity(PromoterGameIncomeActivity.class, games).setup().get();
        waitText(root(g), "方块鸟");
        // Game income is shown with two decimals and the 推币 unit.
        waitText(root(g), "0.50推币");
    }

    /** PromoterAdapter rows: copy a nickname; wake a promoter up with the share text. */
    @Test
    public void promoterRowCopiesNicknameAndSharesWakeUpText() throws Exception {
        SpreadIncomeActivity s = Robolectric.buildActivity(SpreadIncomeActivity.class, new Intent(app, SpreadIncomeActivity.class)).setup().get();
        waitText(root(s), "阿青");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // findViewById on the activity returns the first copy button, the one in the single
        // promoter row.
        s.findViewById(R.id.copy).performClick();
        assertEquals("阿青", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // The share button in the wake-up dialog puts the invite text on the clipboard, replacing
        // the copied nickname.
        s.findViewById(R.id.wake_up).performClick();
        Dialog wake = waitDialog(null);
        assertEquals("复制口令\n打开微信发给好友", ((TextView) wake.findViewById(R.id.content_tv)).getText().toString());
        wake.findViewById(R.id.goto_share_tv).performClick();
        assertEquals("快来和我一起看直播领金币！", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** ShareOtherGameActivity and YaoQingRuleActivity, opened as the room's invite dialog opens them. */
    @Test
    public void shareOtherGameCopiesInviteAndRulesShow() throws Exception {
        // live_id 10004 is passed in the same way the room's invite dialog passes it.
        Intent share = new Intent(app, ShareOtherGameActivity.class).putExtra("live_id", "10004");
        ShareOtherGameActivity a = Robolectric.buildActivity(ShareOtherGameActivity.class, share).setup().get();
        waitText(root(a), "方块鸟");
        waitText(root(a), "1234人在玩");
        a.findViewById(R.id.bg_game).performClick();
        final ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens only after the share_info reply, so the clipboard is polled rather than
        // read at once.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cm.hasPrimaryClip() && "我在玩方块鸟，快来一起玩".equals(cm.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }));
        assertTrue(server.requests().toString().contains("/v1/game/share_info"));

        YaoQingRuleActivity r = Robolectric.buildActivity(YaoQingRuleActivity.class, new Intent(app, YaoQingRuleActivity.class)).setup().get();
        // The rules text is matched exactly, including its trailing line break.
        waitText(root(r), "1. 邀请好友注册即得2元\n2. 好友完成首单再得5元\n");
    }

    /** Taps the room's envelope timer and returns the grid of SmallRedEnvelopeDialog once it shows the 3 envelopes. */
    static ViewGroup envelopeGrid(final AudienceActivity a) throws Exception {
        // Tapping the timer's ready label adds the dialog fragment under the
        // smallRedEnvelopeDialog tag.
        waitText(root(a), "可拆开").performClick();
        // A one-element array lets the anonymous Callable hand the found view back to this method.
        final View[] grid = new View[1];
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                BaseDialogFragment d = (BaseDialogFragment) a.getSupportFragmentManager().findFragmentByTag("smallRedEnvelopeDialog");
                // Both the fragment and its Dialog can still be null on early polls, before the
                // transaction and dialog creation have run.
                grid[0] = d == null || d.getDialog() == null ? null : d.getDialog().findViewById(R.id.rv_red_envelopes);
                // Three children mean the envelope list has been bound.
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
                // The hint fragment is looked up by its tag until its Dialog exists.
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
        AudienceActivity a = LiveRoomTest.enterRoom().get();
        ViewGroup grid = envelopeGrid(a);
        // Envelope 1 is still counting down, so tapping it only toasts.
        grid.getChildAt(1).performClick();
        assertEquals("倒计时结束才可以拆开红包哦~", ShadowToast.getTextOfLatestToast());
        // The dialog drops a tap within 100 ms of wall time of the last one.
        Thread.sleep(150);
        // Envelope 0 is ready and pays 50 coins: 36800 + 50 = 36850.
        grid.getChildAt(0).performClick();
        Dialog hint = envelopeHint(a);
        waitText(root(hint), "50");
        assertEquals(36850, balance("coin"));
        // The hint's link opens the rules page under the backend's base URL.
        waitText(root(hint), "查看更多福利").performClick();
        Intent web = waitStarted(a, X5WebViewActivity.class);
        assertEquals(server.baseUrl() + "/pages/rule.html", web.getStringExtra("url"));

        // The opened envelope counts down from when it was opened (reopen time 600 s), then opens again.
        LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);
        // Calls go straight to the API through the app's HTTP client, so the opening time can be
        // moved without waiting. Opened 10 s ago with a 600 s reopen time leaves 590 s.
        openedSecondsAgo(10);
        SmallEnvelope opened = api.getSmallEnvelopeList().execute().body().getData().getEnvelope_list().get(0);
        assertEquals(590, opened.getCountdown_time());
        // Claiming during the countdown is refused with code 3002.
        assertEquals(3002, api.claimSmallEnvelope(1).execute().body().getCode());
        // At 600 s the countdown is over, so can_open is 1 and a claim returns 1. That adds
        // another 50 coins, for 36900.
        openedSecondsAgo(600);
        assertEquals(1, api.getSmallEnvelopeList().execute().body().getData().getEnvelope_list().get(0).getCan_open());
        assertEquals(1, api.claimSmallEnvelope(1).execute().body().getCode());
        assertEquals(36900, balance("coin"));
    }

    /** Moves the first envelope's opening back, as that much time would. */
    void openedSecondsAgo(int seconds) {
        // Reads the stored envelopes, moves the first one's opened_at back by the given seconds,
        // and stores the list again. The 1000L makes the product a long before it is subtracted
        // from the current time in ms.
        JsonArray envelopes = server.state("envelopes").getAsJsonArray();
        envelopes.get(0).getAsJsonObject().addProperty("opened_at", System.currentTimeMillis() - seconds * 1000L);
        server.put("envelopes", envelopes);
    }

    /** MainActivity's new-user envelope: logged out it leads to login; after login it is claimed. */
    @Test
    public void newUserEnvelopeLeadsToLoginThenIsClaimed() throws Exception {
        // A user logged in once, got the envelope offered, and logged out before claiming it.
        ActivityController<MainActivity> first = loggedIn();
        // The first dialog on the logged-in home screen is the envelope offer, and it is left
        // unanswered.
        waitDialog(null);
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class, new Intent(app, PersonalDataActivity.class)).setup().get();
        p.findViewById(R.id.tv_personal_logout).performClick();
        // Logging out posts the config request again. The test waits for it before destroying the
        // first MainActivity.
        settle(1, "POST /v1/base/lite_mall_conf");
        // Destroying the first MainActivity makes the next build a fresh launch.
        first.pause().stop().destroy();

        // Next start, logged out: the envelope teaser leads to login.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = c.get();
        // Logged out, the home screen shows the teaser, whose guide button starts login.
        Dialog teaser = waitDialog(null);
        teaser.findViewById(R.id.go_guide_process).performClick();
        waitStarted(main, LoginNewActivity.class);

        // signIn returns the Intent that login sends back to the home screen. Its flag asks the
        // home screen to offer the register envelope.
        Intent back = signIn();
        assertTrue(back.getBooleanExtra("should_receive_register_redbag", false));
        // singleTask: the running MainActivity gets the Intent.
        c.newIntent(back);
        // Passing teaser keeps the wait from returning the old teaser dialog.
        final Dialog envelope = waitDialog(teaser);
        envelope.findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !envelope.isShowing();
            }
        }));
        // The new-user envelope adds 1000 coins: 36800 + 1000 = 37800.
        assertEquals(37800, balance("coin"));
        // The Me tab is shown, where the new coins are.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** IncomeDetailActivity (nothing starts it; it reads no extras): cash rows, the coin tab, and an empty next page. */
    @Test
    public void incomeDetailListsCashThenCoinAndPagesToTheEnd() throws Exception {
        IncomeDetailActivity a = Robolectric.buildActivity(IncomeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class)).setup().get();
        waitText(root(a), "看直播奖励");
        // +0.50 is the amount on the cash row.
        waitText(root(a), "+0.50");
        // rl_coin switches the list to coin history.
        a.findViewById(R.id.rl_coin).performClick();
        waitText(root(a), "每日签到");
        // A finger drags the list up; at its end the layout loads the next page, which is empty.
        long t = SystemClock.uptimeMillis();
        // All events share one down time t and are 200 ms apart. They drag from y 300 to 100 and
        // hold there before release, which the layout takes as a pull-up at the end of the list.
        float[] ys = {300, 200, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            a.findViewById(R.id.swipeToLoadLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, actions[i], 100, ys[i], 0));
        }
        waitToast("没有更多信息");
        // The single coin row remains after the empty page.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    /** ReceiveSmallEnvelopeHintDialog's video: close locked, the ADX reward video, then the extra coins claimed. */
    @Test
    public void envelopeVideoForExtraCoinsIsClaimed() throws Exception {
        // The ad config is set up before the room is entered, so the hint can offer the video.
        AdSdkTest.startWithAdConfig();
        AudienceActivity a = LiveRoomTest.enterRoom().get();
        // Envelope 2 pays 30 coins.
        envelopeGrid(a).getChildAt(2).performClick();
        Dialog hint = envelopeHint(a);
        waitText(root(hint), "30");
        // Close is locked here, so the hint stays showing.
        hint.findViewById(R.id.tv_close).performClick();
        assertTrue(hint.isShowing());
        waitText(root(hint), "看视频再领金币").performClick();
        Intent started = waitStarted(a, RewardVideoActivity.class);
        // The backend log shows the video was requested with slot id 2102.
        assertTrue(TestServer.get().requests().toString().contains("sd_slot_id=2102"));
        ActivityController<RewardVideoActivity> video = Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
        // Child 0 of the player is the VideoView. Firing its completion listener ends playback at
        // once, after which the child at index 2 is tapped.
        ViewGroup player = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        player.getChildAt(2).performClick();
        // Destroying the video activity returns to the room, which then claims the extra coins.
        video.pause().stop().destroy();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the looper 100 ms so delayed work after the video can run.
                // The toast is matched by the text in its custom view.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowToast.getLatestToast() != null && TestServer.findText(ShadowToast.getLatestToast().getView(), "+30金币") != null;
            }
        }));
        // The envelope and the video each add 30 coins: 36800 + 30 + 30 = 36860.
        assertEquals(36860, balance("coin"));
    }
}
