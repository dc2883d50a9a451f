package com.melneza.livemall;

import static com.melneza.livemall.Issue15JobsTest.envelopeGrid;
import static com.melneza.livemall.Issue15JobsTest.envelopeHint;
import static com.melneza.livemall.Issue15JobsTest.idleUntil;
import static com.melneza.livemall.Issue15JobsTest.root;
import static com.melneza.livemall.Issue15JobsTest.waitStarted;
import static com.melneza.livemall.Issue15JobsTest.waitText;
import static com.melneza.livemall.Issue15JobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.lannevel.adx.sdk.source.adx.ui.RewardVideoActivity;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.IncomeDetailActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 15 leftovers: the legacy income list, and the small envelope's video for extra coins. */
@RunWith(RobolectricTestRunner.class)
public class Issue15LeftTest {

    private final Issue15JobsTest jobs = new Issue15JobsTest();

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    /** IncomeDetailActivity (nothing starts it; it reads no extras): cash rows, the coin tab, and an empty next page. */
    @Test
    public void incomeDetailListsCashThenCoinAndPagesToTheEnd() throws Exception {
        IncomeDetailActivity a = Robolectric.buildActivity(IncomeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class)).setup().get();
        waitText(root(a), "看直播奖励");
        waitText(root(a), "+0.50");
        a.findViewById(R.id.rl_coin).performClick();
        waitText(root(a), "每日签到");
        // A finger drags the list up; at its end the layout loads the next page, which is empty.
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 200, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            a.findViewById(R.id.swipeToLoadLayout).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, actions[i], 100, ys[i], 0));
        }
        waitToast("没有更多信息");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    /** ReceiveSmallEnvelopeHintDialog's video: close locked, the ADX reward video, then the extra coins claimed. */
    @Test
    public void envelopeVideoForExtraCoinsIsClaimed() throws Exception {
        Issue18JobsTest.startWithAdConfig();
        AudienceActivity a = jobs.openRoom();
        envelopeGrid(a).getChildAt(2).performClick();
        Dialog hint = envelopeHint(a);
        waitText(root(hint), "30");
        hint.findViewById(R.id.tv_close).performClick();
        assertTrue(hint.isShowing());
        waitText(root(hint), "看视频再领金币").performClick();
        Intent started = waitStarted(a, RewardVideoActivity.class);
        assertTrue(TestServer.get().requests().toString().contains("sd_slot_id=2102"));
        ActivityController<RewardVideoActivity> video = Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
        ViewGroup player = (ViewGroup) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        player.getChildAt(2).performClick();
        video.pause().stop().destroy();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ShadowToast.getLatestToast() != null && TestServer.findText(ShadowToast.getLatestToast().getView(), "+30金币") != null;
            }
        }));
        assertEquals(36860, jobs.balance("coin"));
    }
}
