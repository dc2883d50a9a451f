package com.melneza.livemall;

import static com.melneza.livemall.Issue13JobsTest.fragment;
import static com.melneza.livemall.Issue13JobsTest.waitStarted;
import static com.melneza.livemall.Issue13JobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneza.litemall.wxapi.WXEntryActivity;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.custom.BottomNavigationView;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.fragment.FindFragment;
import com.melneza.livemall.ui.fragment.FindGroupLivesFragment;
import com.melneza.livemall.ui.fragment.MeFragment;
import com.netease.nimlib.sdk.StandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13, tasks: the Me tab's task list (TaskAdapter) as the server's live switch shows it. */
@RunWith(RobolectricTestRunner.class)
public class Issue13TasksTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        StandIn.reset();
        Issue13JobsTest.forgetSubscribers();
        Issue13JobsTest.restart();
    }

    @After
    public void tearDown() throws Exception {
        Issue13JobsTest.forgetSubscribers();
    }

    /** The home screen, then WeChat's login answer, whose Intent returns to it (singleTask); it fetches the switches on login. */
    static MainActivity loggedIn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, Issue13JobsTest.wxAuthAnswer(BaseResp.ErrCode.ERR_OK, "wx-code")).setup().get();
        home.newIntent(waitStarted(wx, MainActivity.class));
        return home.get();
    }

    /** Logged in, live on (the server's live_open), the Me tab tapped: its task rows once listed. */
    static RecyclerView taskList(MainActivity main) throws Exception {
        waitUntil(() -> AppConfigManager.getInstance().isLiveOpen());
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        final View me = fragment(main, MeFragment.class).getView();
        final RecyclerView list = me.findViewById(R.id.task_list);
        waitUntil(() -> list.getChildCount() == 4 && me.findViewById(R.id.ll_task_contanier).getVisibility() == View.VISIBLE);
        // The tab reloads on first load, on login messages and when shown: let those overlapping loads answer first.
        long loads;
        do {
            loads = loads();
            TestServer.idle();
        } while (loads != loads());
        return list;
    }

    /** The shown check-in dialog (CommonDialogs.showCheckInDialog), or null. */
    static Dialog checkInDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.desc_tv) != null && d.findViewById(R.id.countdown_tv) != null) {
                return d;
            }
        }
        return null;
    }

    static long loads() {
        return TestServer.get().requests().stream().filter("GET /v1/task/task_list"::equals).count();
    }

    static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Daily check-in: today's reward (day today_idx) in the check-in dialog, recorded by the server, the card marked, balance up. */
    @Test
    public void dailyCheckInAddsTodaysCoins() throws Exception {
        MainActivity main = loggedIn();
        final RecyclerView list = taskList(main);
        TextView check = (TextView) TestServer.waitText(list, "签到领金币");
        assertEquals("可领取", ((TextView) ((View) TestServer.waitText(list, "30").getParent()).findViewById(R.id.day_tv)).getText().toString());
        check.performClick();
        waitUntil(() -> checkInDialog() != null);
        Dialog dialog = checkInDialog();
        assertEquals("恭喜您获得30金币", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("看视频再领30金币", ((TextView) dialog.findViewById(R.id.btn_tv)).getText().toString());
        JsonObject signIn = TestServer.get().state("sign_in").getAsJsonObject();
        assertTrue(signIn.get("is_today_checked").getAsBoolean());
        assertEquals(36830, TestServer.get().state("balance").getAsJsonObject().get("coin").getAsInt());
        waitUntil(() -> row(list, 0, R.id.red_pack_signed_btn).getVisibility() == View.GONE);
        TestServer.waitText(list, "已领取");
        // The bonus button runs the reward video (no fill from the ad stand-in) and closes the dialog.
        dialog.findViewById(R.id.btn_tv).performClick();
        assertFalse(dialog.isShowing());
        final View me = fragment(main, MeFragment.class).getView();
        Issue13JobsTest.pullDown(me.findViewById(R.id.refresh_my_info));
        waitUntil(() -> "36830".equals(((TextView) me.findViewById(R.id.coin_amount)).getText().toString()));
    }

    /** Task rows: cash-out → CashOutActivity; the invitation card → its web page; go live → the home (live) tab. */
    @Test
    public void taskRowsCashOutInviteGoLive() throws Exception {
        MainActivity main = loggedIn();
        RecyclerView list = taskList(main);
        assertEquals("看直播", ((TextView) row(list, 1, R.id.task_name)).getText().toString());

        row(list, 1, R.id.go_to_cash).performClick();
        Robolectric.buildActivity(CashOutActivity.class, waitStarted(main, CashOutActivity.class)).setup();

        assertEquals("邀请好友 最高20元", ((TextView) row(list, 3, R.id.tv_title)).getText().toString());
        row(list, 3, R.id.tv_invite).performClick();
        Intent page = waitStarted(main, X5WebViewActivity.class);
        assertEquals(TestServer.get().baseUrl() + "/pages/invite.html", page.getStringExtra("url"));

        // The home tab was left on its all-groups page; go live switches to the home tab's live list.
        ViewPager find = fragment(main, FindFragment.class).getView().findViewById(R.id.viewpager_find);
        find.setCurrentItem(find.getAdapter().getCount() - 1, false);
        row(list, 1, R.id.go_to_live).performClick();
        assertEquals(main.getBottomNavigationView().getIndexByKey("key_find"), ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getChildAt(1).isSelected());
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) find.getAdapter()).getItem(find.getCurrentItem()) instanceof FindGroupLivesFragment);
    }
}
