package com.melneza.livemall;

import static com.melneza.livemall.TestServer.idle;
import static com.melneza.livemall.TestServer.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.melneza.backend.BackendServer;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.AddAddressActivity;
import com.melneza.livemall.ui.activity.NormalCashOutActivity;
import com.melneza.livemall.ui.activity.SendeeAddressListActivity;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs run from the app's start as a new user would: addresses, cash-out, private messages, live rooms, config, update, ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class PendingJobsTest {

    private ActivityController<AudienceActivity> roomController;

    /** A new process: the app's singletons start again from what is stored. */
    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        Issue13JobsTest.restart();
    }

    /** After, not before: the application registers its IM observers with the stand-in at start. */
    @After
    public void tearDown() throws Exception {
        if (roomController != null) {
            roomController.pause().stop().destroy();
            roomController = null;
        }
        StandIn.reset();
        Issue13JobsTest.forgetSubscribers();
    }

    /** Opens room 301 as a tap on its card does, on a mobile network: the user confirms playing over 4G. */
    private AudienceActivity openRoom(Activity main) {
        roomController = Robolectric.buildActivity(AudienceActivity.class, Issue17JobsTest.roomIntent(main)).setup();
        AudienceActivity room = roomController.get();
        room.findViewById(R.id.confirm_4g_network).performClick();
        waitText(room.getWindow().getDecorView(), "128观看");
        return room;
    }

    @Test
    public void rewardCircleShowsAgainInTheNextRoom() throws Exception {
        Activity main = Issue16JobsTest.login();
        assertNotNull(openRoom(main).getLiveCircleWindowView());
        // Leaving the room saves the circle's progress; the next room goes on from it.
        roomController.pause().stop().destroy();
        assertNotNull(openRoom(main).getLiveCircleWindowView());
    }

    @Test
    public void stalledStreamShowsTheLoadingViewOverThePlayer() throws Exception {
        AudienceActivity room = openRoom(Issue16JobsTest.login());
        NELivePlayer.standInStall(true);
        idle();
        try {
            assertTrue(room.findViewById(R.id.loading_view).isShown());
        } finally {
            NELivePlayer.standInStall(false);
        }
    }

    @Test
    public void editAddressMadeTheDefault() throws Exception {
        Issue14JobsTest.addAddressByApi("李四");
        SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, Issue14JobsTest.addressListIntent()).setup().get();
        Issue14JobsTest.waitRows(list, 2);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.litemall_address_item_edit).performClick();
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Issue14JobsTest.pauseBetweenTaps();
        a.findViewById(R.id.checkbox).performClick();
        a.findViewById(R.id.save_tv).performClick();
        Issue14JobsTest.waitToast("编辑地址成功 ");
        assertEquals(1, TestServer.get().state("addresses").getAsJsonArray().get(1).getAsJsonObject().get("is_default").getAsInt());
    }

    @Test
    public void addressListReturnsTheChosenAddressAfterAnAdd() throws Exception {
        SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, Issue14JobsTest.addressListIntent()).setup().get();
        Issue14JobsTest.waitRows(list, 1);
        list.findViewById(R.id.add_new_address_tv).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The add screen saves an address and returns: the list loads again.
        Issue14JobsTest.addAddressByApi("李四");
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Issue14JobsTest.waitRows(list, 2);
        list.findViewById(R.id.mail_home_back).performClick();
        UserAddressList.UserAddress chosen = (UserAddressList.UserAddress) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals(1, chosen.get_id());
    }

    @Test
    public void normalCashOutNamesTheAmountOnce() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NormalCashOutActivity.start(caller, 8.6f, 8.6f, "PROMOTER", "", NormalCashOutActivity.WITH_DRAW_FROM_SPREAD);
        NormalCashOutActivity n = Robolectric.buildActivity(NormalCashOutActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        List<View> texts = new ArrayList<>();
        Issue14JobsTest.collect(n.getWindow().getDecorView(), TextView.class, texts);
        int labels = 0;
        for (View t : texts) {
            labels += ((TextView) t).getText().toString().contains("提现金额") ? 1 : 0;
        }
        assertEquals(1, labels);
    }

    @Test
    public void privateTabNamesANewContactByNickBeforeItsChatIsOpened() throws Exception {
        Activity main = Issue16JobsTest.login();
        View root = main.getWindow().getDecorView();
        // acc10002 writes first, its app naming the sender as the chat screen does.
        IMMessage hello = MessageBuilder.createTextMessage("acc10001", SessionTypeEnum.P2P, "在吗");
        hello.setRemoteExtension(Collections.<String, Object>singletonMap("fromNick", "阿青"));
        StandIn.peer("acc10002").getService(MsgService.class).sendMessage(hello, false);
        TestServer.findText(root, "消息").performClick();
        waitText(root, "私信").performClick();
        waitText(main.findViewById(R.id.rv_recent_contacts), "阿青");
    }

    @Test
    public void freshStartLoggedOutShowsTheLivePages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(main.getWindow().getDecorView(), "直播");
        waitText(main.getWindow().getDecorView(), "春季新品直播");
    }

    /** 立即更新 in a new app process: FileDownloader's service runs in a process of its own, so the app's side has only what the app set up. */
    @Test
    public void updateNowDownloadsTheNewVersion() throws Exception {
        final BackendServer server = TestServer.get();
        JsonObject release = server.state("app_release").getAsJsonObject();
        release.addProperty("version", "1.1");
        server.put("app_release", release);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        Field held = FileDownloadHelper.class.getDeclaredField("APP_CONTEXT");
        held.setAccessible(true);
        held.set(null, null);
        Issue18JobsTest.newProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        Issue13JobsTest.waitUntil(() -> Issue13JobsTest.dialogTitled("发现新版本") != null);
        Issue13JobsTest.dialogTitled("发现新版本").findViewById(R.id.btn_right).performClick();
        Issue13JobsTest.waitUntil(() -> server.requests().contains("GET /files/app.apk"));
    }

    /** MSA on a phone that has an OAID: it answers through the listener. */
    @Implements(MdidSdkHelper.class)
    public static class MsaWithOaid {
        @Implementation
        protected static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "oaid-1";
                }

                @Override
                public void shutDown() {
                }
            });
            return 0;
        }
    }

    @Test
    @Config(shadows = MsaWithOaid.class, instrumentedPackages = "com.bun.miitmdid")
    public void adRequestsCarryTheDevicesOaid() throws Exception {
        Issue18JobsTest.newProcess();
        assertTrue(Issue18JobsTest.idleUntil(() -> TestServer.get().requests().toString().contains("&oaid=oaid-1&")));
    }
}
