/*
 * Robolectric tests drive the shopping flow against the test server behind TestServer: goods
 * detail and its spec dialog, order confirmation and the payment round trip through WeChat, the
 * address list, order lists by tab, order detail actions, logistics, another user's orders and the
 * browsing reward. Every test starts with TestServer.fresh() and builds each screen from the same
 * Intent another screen would send. It then waits with idleUntil for the asynchronous responses
 * and checks both the views and the server's recorded state through state("orders"),
 * state("addresses") and requests(). The helpers feed one another: goodDetailIntent feeds
 * confirmOrderIntent, payRequest and weChatPaid/weChatPayAnswer replay the return from WeChat, and
 * orderTab/orderRow find rows inside OrderActivity's fragments.
 */
package com.melneza.livemall;

import static com.melneza.livemall.AccountTest.installWeChatAndGrantStorage;
import static com.melneza.livemall.TestServer.idleUntil;
import static com.melneza.livemall.TestServer.next;
import static com.melneza.livemall.TestServer.pullDown;
import static com.melneza.livemall.TestServer.pullUp;
import static com.melneza.livemall.TestServer.settle;
import static com.melneza.livemall.TestServer.text;
import static com.melneza.livemall.TestServer.waitStartedIn;
import static com.melneza.livemall.TestServer.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.livemall.netease.activity.AudienceActivity;
import com.melneza.livemall.ui.activity.AddAddressActivity;
import com.melneza.livemall.ui.activity.ConfirmOrderActivity;
import com.melneza.livemall.ui.activity.GoodDetailActivity;
import com.melneza.livemall.ui.activity.MyOrderActivity;
import com.melneza.livemall.ui.activity.OrderActivity;
import com.melneza.livemall.ui.activity.OrderDetailActivity;
import com.melneza.livemall.ui.activity.OrderListActivity;
import com.melneza.livemall.ui.activity.PaySuccessActivity;
import com.melneza.livemall.ui.activity.SelfLogicsticsActivity;
import com.melneza.livemall.ui.activity.SendeeAddressListActivity;
import com.melneza.livemall.ui.activity.ShareGoodsActivity;
import com.melneza.livemall.ui.custom.ColorFlipPagerTitleView;
import com.melneza.livemall.ui.custom.FirstDealBonusDialog;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.retrofithttp.HttpManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods, orders, addresses and payment. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** The Intent GoodsAdapter sends for a self-run goods in the live room. */
    static Intent goodDetailIntent(String goodsSn, String src) {
        // A bare Activity serves only as the context for GoodDetailActivity.start, so the Intent
        // that start builds is queued in this host's shadow instead of opening a screen. Only
        // goodsSn and src vary between callers; the other literals stay the same for every test.
        Activity host = Robolectric.setupActivity(Activity.class);
        GoodDetailActivity.start(host, goodsSn, "301", "trace", null, new HashMap<String, String>(),
                "mark", "sid", src, "live_room", "live_room_goods", null, null, null);
        // Takes the Intent that start queued; this is null if start launched nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Tests run on the seeded catalogue: G1001 is the self-run goods at 59.9, with product p1
     * chosen by default in the spec dialog.
     */
    @Test
    public void goodDetailSpecBuyOpensConfirmOrder() throws Exception {
        TestServer.fresh();
        final GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class, goodDetailIntent("G1001", "sh")).setup().get();
        // The detail is fetched asynchronously, so the name is polled first; asserting the price
        // before the load finishes would read an unfilled view.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "纯棉T恤".equals(text(a, R.id.good_name));
            }
        }));
        assertEquals("59.9", text(a, R.id.good_price));
        a.findViewById(R.id.good_specifications).performClick();
        // good_specifications opens the spec dialog, and it is the newest dialog shown, which is
        // why getLatestDialog returns it.
        Dialog spec = ShadowDialog.getLatestDialog();
        // The dialog's price carries the "¥ " prefix, while the page shows the bare "59.9".
        assertEquals("¥ 59.9", text(spec, R.id.after_coupon_price));
        spec.findViewById(R.id.coupon_and_buy).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("G1001", order.getStringExtra("id"));
        // No spec row was tapped, so p1 is the product the dialog had already selected when buy
        // was pressed.
        assertEquals("p1", order.getStringExtra("product_id"));
    }

    /** Drives GoodDetail → spec dialog → buy, and returns the Intent it sends to ConfirmOrderActivity. */
    static Intent confirmOrderIntent() throws Exception {
        // Repeats the first test's steps without its assertions, as a fixture that leaves the
        // confirm page's Intent ready for the payment and address tests.
        final GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class, goodDetailIntent("G1001", "sh")).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "纯棉T恤".equals(text(a, R.id.good_name));
            }
        });
        a.findViewById(R.id.good_specifications).performClick();
        // Only the buy button is clicked; the dialog's preselected product p1 goes into the
        // Intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.coupon_and_buy).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String lastOrderId() {
        // Orders are kept in creation order on the server, so the newest one is the last element.
        JsonArray orders = TestServer.get().state("orders").getAsJsonArray();
        // Precondition: at least one order exists; with an empty array, get(size() - 1) becomes
        // get(-1) and throws.
        return orders.get(orders.size() - 1).getAsJsonObject().get("order_id").getAsString();
    }

    /**
     * Pays, gets no server confirmation, and then expects the repay dialog rather than the success
     * page.
     */
    @Test
    public void confirmOrderPayLeftUnpaidOffersRepay() throws Exception {
        TestServer.fresh();
        // WeChat must be installed for the pay button to hand off, because payRequest waits for an
        // activity started in package com.tencent.mm.
        installWeChatAndGrantStorage();
        // The controller is kept, and not only the activity, because weChatPayAnswer later drives
        // this page's lifecycle through pause, stop, newIntent and resume.
        ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmOrderIntent()).setup();
        final ConfirmOrderActivity a = c.get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "纯棉T恤".equals(text(a, R.id.good_des));
            }
        }));
        // The spec line is built from the attributes of product p1 chosen in the dialog.
        assertEquals("规格:颜色:白色;尺码:M", text(a, R.id.specifications));
        assertEquals("包邮", text(a, R.id.ship_type));
        // The detail view shows the street of seeded address 1, the one the order uses.
        assertEquals("科技园1号", text(a, R.id.detail));
        a.findViewById(R.id.pay_btn).performClick();
        // the opensdk hands WeChat the PayReq; WeChat answers nothing, so the order stays unpaid
        PayReq pay = payRequest(a);
        // "Sign=WXPay" in packageValue shows the request was filled from the server's pay
        // parameters.
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
        // Index 2: the server starts with two seeded orders at 0 and 1, so this new order is
        // third. Status 101 is the state before payment, the same status orderDetailIntent is
        // given for an order that shows 继续支付.
        assertEquals(101, TestServer.get().state("orders").getAsJsonArray().get(2).getAsJsonObject().get("self_order_status").getAsInt());
        // WeChat reports the payment done, but the server has no payment: no success page, the repay dialog
        weChatPayAnswer(c, pay);
        // The wait looks for a showing dialog that has an R.id.pay view, so it matches the repay
        // dialog and no other dialog that might be latest.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.pay) != null;
            }
        }));
        Dialog repay = ShadowDialog.getLatestDialog();
        // No activity was started, which proves the success page was withheld because the server
        // has no payment.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The repay button repeats the order amount, 59.9.
        assertEquals("继续支付¥59.9", text(repay, R.id.pay));
        // The prefix accepts any remaining time from 00:29:50 to 00:29:59. This pins the minute
        // while allowing up to ten seconds to pass before the check.
        assertTrue(text(repay, R.id.remain_time).startsWith("请在 00:29:5"));
        // The toast is reset because the earlier "请稍后" is still the latest toast. Without the
        // reset, the wait below would pass at once without the second pay request.
        ShadowToast.reset();
        repay.findViewById(R.id.pay).performClick();
        // continue_pay hands WeChat a new pay request for the same order
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "请稍后".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** The PayReq the opensdk handed WeChat for payer. */
    static PayReq payRequest(Activity payer) throws Exception {
        // fromBundle rebuilds the request from the extras the opensdk put on the Intent it started
        // in WeChat's package.
        PayReq pay = new PayReq();
        // waitStartedIn is given the payer and WeChat's package, and the extras of the Intent it
        // returns are read.
        pay.fromBundle(waitStartedIn(payer, "com.tencent.mm").getExtras());
        return pay;
    }

    /** WeChat reports the payment done to the app's WXPayEntryActivity, with the request's extData as it returns it. */
    static Activity weChatPaid(PayReq pay) throws Exception {
        PayResp resp = new PayResp();
        // ERR_OK makes this a successful payment answer.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = pay.extData;
        // The AccountTest helpers address the response to WXPayEntryActivity and return the entry
        // activity that received it.
        Activity entry = AccountTest.wxDelivers(AccountTest.wxAnswer(resp, "WXPayEntryActivity"));
        // The entry must finish after passing the result on, so it never stays on the back stack
        // between WeChat and the order page.
        assertTrue(entry.isFinishing());
        return entry;
    }

    /** The user comes back from WeChat: its pay result is handed on to the order page, which checks the order. */
    static void weChatPayAnswer(ActivityController<ConfirmOrderActivity> c, PayReq pay) throws Exception {
        // Pausing and stopping first models the user leaving for WeChat; the page must be stopped
        // before restart() can bring it back.
        c.pause().stop();
        Activity entry = weChatPaid(pay);
        // The entry forwards the pay result to the order page by starting it with this Intent.
        Intent back = shadowOf(entry).getNextStartedActivity();
        // The order page is single task, so the result reaches the open page.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, entry.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
        // The controller replays the return: newIntent hands the forwarded result to the
        // already-open page, then restart and resume bring it to the front, where it checks the
        // order.
        c.newIntent(back).restart().resume();
    }

    /**
     * Here the server is marked paid before the user returns, so the return must lead to exactly
     * one success page.
     */
    @Test
    public void confirmOrderPaidOpensPaySuccess() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmOrderIntent()).setup();
        final ConfirmOrderActivity a = c.get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "纯棉T恤".equals(text(a, R.id.good_des));
            }
        });
        a.findViewById(R.id.pay_btn).performClick();
        PayReq pay = payRequest(a);
        // markPaid is asserted true, so the test fails if the id of the order just placed is
        // unknown to the server.
        assertTrue(TestServer.get().markPaid(lastOrderId()));
        weChatPayAnswer(c, pay);
        // The success page starts only after the order check answers, so it is taken through
        // next(a) rather than read from the queue at once.
        Intent started = next(a);
        assertEquals(PaySuccessActivity.class.getName(), started.getComponent().getClassName());
        // The price extra carries the order amount through to the success page.
        assertEquals("59.9", started.getStringExtra("price"));
        // The confirm page finishes as it opens the success page, so Back cannot return to a page
        // whose order is already paid.
        assertTrue(a.isFinishing());
        // The pay result and the return both checked: one success page.
        Thread.sleep(1200);
        TestServer.idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * With no address on the server, paying must stop at a toast.
     */
    @Test
    public void confirmOrderWithoutAddressIsRefused() throws Exception {
        TestServer.fresh();
        // the user has no address
        HttpManager.getInstance().create(LiveMallApi.class).deleteAddress("1").execute();
        Intent intent = confirmOrderIntent();
        ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
        final ConfirmOrderActivity a = c.get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "纯棉T恤".equals(text(a, R.id.good_des));
            }
        });
        a.findViewById(R.id.pay_btn).performClick();
        // The refusal is a toast; this test checks only that text.
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
    }

    /** The Intent ConfirmOrderActivity sends to pick an address (current address id 1). */
    static Intent addressListIntent() {
        // The id extra is the int 1 of seeded address 1. Tests that press Back check that this
        // same id comes back.
        return new Intent(RuntimeEnvironment.getApplication(), SendeeAddressListActivity.class).putExtra("id", 1);
    }

    /** Clicks the row of a RecyclerView (or list) whose text view shows the given text. */
    static boolean clickText(View root, String text) {
        // A match needs the whole text to be equal; a TextView that only contains the text is not
        // clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // The listener usually sits on the row container, not on the TextView, so the loop
            // climbs parents to the nearest view with a click listener.
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            // This is false if no ancestor is clickable. The search then goes on to later
            // siblings, because the caller's loop continues on false.
            return v != null && v.performClick();
        }
        if (root instanceof ViewGroup) {
            // Depth-first, in child order, so the first clickable match in tree order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // This is also false when the rows are not loaded yet, which lets callers retry it inside
        // idleUntil.
        return false;
    }

    /**
     * Adds an address on the server through the app's own API interface, outside any screen. The
     * name is spliced into the JSON as is, and the tests pass plain names.
     */
    static void addAddressByApi(String name) throws Exception {
        // The new address is appended after the seeded one, so it sits at index 1 in
        // state("addresses") and in the list.
        HttpManager.getInstance().create(LiveMallApi.class).addAddress(RequestBody.create(MediaType.parse("application/json"),
                "{\"name\":\"" + name + "\",\"mobile\":\"13900000000\",\"province\":\"北京市\",\"city\":\"北京市\",\"area\":\"朝阳区\",\"address\":\"二号\"}")).execute();
    }

    /** ClickUtils drops a tap that follows the last one within 500 ms of wall time. */
    static void pauseBetweenTaps() throws InterruptedException {
        // 600 ms clears the 500 ms window with margin: taps at t and t + 600 ms both count. Idling
        // the main looper afterwards runs whatever the sleep left posted.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(final Activity a) {
        // Counts adapter items rather than laid-out children. The activity must have an
        // R.id.recyclerView with an adapter set, or this throws.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    static void waitRows(final Activity a, final int n) throws Exception {
        // The count must match n exactly; a list that overshoots fails the wait just like one that
        // never loads.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a) == n;
            }
        }));
        // One more idle so the rows are laid out and bound before callers reach them through
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmOrderPicksAnotherAddress() throws Exception {
        TestServer.fresh();
        // A second address, 李四, makes the list show two rows.
        addAddressByApi("李四");
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmOrderIntent()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the street of address 1 shows the page has loaded the order's
                // current address.
                return "科技园1号".equals(text(confirm, R.id.detail));
            }
        });
        confirm.findViewById(R.id.address_layout).performClick();
        // The pick Intent is kept because receiveResult must be given the same request Intent the
        // page started.
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, pick).setup().get();
        waitRows(list, 2);
        assertTrue(clickText(list.findViewById(R.id.recyclerView), "李四"));
        // Choosing a row finishes the list at once, handing back its choice as the result.
        assertTrue(list.isFinishing());
        // Robolectric does not route results between activities built separately, so the list's
        // result Intent is delivered to the confirm page by hand.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("二号", text(confirm, R.id.detail));
        // The region is province, city and area joined with no separator: 北京市 + 北京市 + 朝阳区.
        assertEquals("北京市北京市朝阳区", text(confirm, R.id.region));
    }

    @Test
    public void addAddressWithRegionPicker() throws Exception {
        TestServer.fresh();
        SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, addressListIntent()).setup().get();
        // Only seeded address 1 is listed at first.
        waitRows(list, 1);
        list.findViewById(R.id.add_new_address_tv).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        // The tap on add_new_address_tv came moments ago, so a pause keeps the following taps from
        // being dropped.
        pauseBetweenTaps();
        ((EditText) a.findViewById(R.id.sendee_name)).setText("王五");
        ((EditText) a.findViewById(R.id.sendee_tele)).setText("13700000000");
        ((EditText) a.findViewById(R.id.sendee_address)).setText("深南大道9号");
        a.findViewById(R.id.choose_area).performClick();
        final Dialog regions = ShadowDialog.getLatestDialog();
        // Each level's list loads asynchronously after the level above is picked, so every name is
        // clicked inside idleUntil. clickText keeps returning false until that row appears, and
        // the order must be province, city, then area.
        for (final String name : new String[]{"广东省", "深圳市", "福田区"}) {
            assertTrue(name, idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return clickText(regions.findViewById(R.id.recyclerView), name);
                }
            }));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming closes the picker and writes the three names into the page.
        regions.findViewById(R.id.city_list_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省深圳市福田区", text(a, R.id.prefix_address_tv));
        // 设为默认地址
        a.findViewById(R.id.checkbox).performClick();
        a.findViewById(R.id.save_tv).performClick();
        // The trailing space is part of the expected toast text.
        waitToast("添加地址成功 ");
        assertTrue(a.isFinishing());
        // The new address is the second on the server, after seeded address 1.
        JsonObject added = TestServer.get().state("addresses").getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("福田区", added.get("area").getAsString());
        // The checkbox tap above made it the default, stored as is_default 1.
        assertEquals(1, added.get("is_default").getAsInt());
        // A null-data OK result tells the list that an address was added, and it reloads.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        waitRows(list, 2);
        // The reloaded list still returns the address the order had chosen.
        list.findViewById(R.id.mail_home_back).performClick();
        // Adding a default address does not change the selection: Back still returns address 1,
        // the id from addressListIntent.
        assertEquals(1, ((UserAddressList.UserAddress) shadowOf(list).getResultIntent().getSerializableExtra("address")).get_id());
    }

    @Test
    public void addAddressRefusesEmptyFields() throws Exception {
        TestServer.fresh();
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)).setup().get();
        // The toasts expected in order: empty name, then empty phone, then no region. Index i of
        // toasts pairs with index i of fields, the field filled after that save.
        String[] toasts = {"用户名不为空", "电话号不为空", "请选择所在地区"};
        int[] fields = {R.id.sendee_name, R.id.sendee_tele, R.id.sendee_address};
        for (int i = 0; i < toasts.length; i++) {
            // A pause before every save, since saves one after another would fall inside the tap
            // window.
            pauseBetweenTaps();
            a.findViewById(R.id.save_tv).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(fields[i])).setText("x");
        }
        // No address was added: the server still holds only the seeded one.
        assertEquals(1, TestServer.get().state("addresses").getAsJsonArray().size());
    }

    @Test
    public void editAddressFromList() throws Exception {
        TestServer.fresh();
        final SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, addressListIntent()).setup().get();
        // The edit Intent of the first row opens the form in edit mode for seeded address 1.
        Intent edit = editAddressIntent(list);
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("编辑地址", text(a, R.id.title));
        // The region is prefilled from the stored address before any tap.
        assertEquals("广东省深圳市南山区", text(a, R.id.prefix_address_tv));
        // The edit-icon tap just happened, so a pause keeps the first save from being dropped.
        pauseBetweenTaps();
        ((EditText) a.findViewById(R.id.sendee_address)).setText("");
        a.findViewById(R.id.save_tv).performClick();
        // In edit mode an empty street is refused by its own toast.
        assertEquals("详细地址不为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.sendee_address)).setText("科技园2号");
        // 设为默认地址 switched off
        a.findViewById(R.id.checkbox).performClick();
        // A pause again, since the refused save a moment ago would swallow this tap.
        pauseBetweenTaps();
        a.findViewById(R.id.save_tv).performClick();
        waitToast("编辑地址成功 ");
        JsonObject edited = TestServer.get().state("addresses").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("科技园2号", edited.get("address").getAsString());
        // The seeded address was default; unchecking stores is_default 0.
        assertEquals(0, edited.get("is_default").getAsInt());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        // The list reloads after the result, and the row joins region and street into one text, so
        // the wait polls for the edited street.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "广东省深圳市南山区科技园2号".equals(text(list, R.id.litemall_address_item_address));
            }
        }));
        // Back hands the order page the chosen address as edited.
        list.findViewById(R.id.mail_home_back).performClick();
        // The returned address is a fresh copy of the edited one, not the version the list first
        // loaded.
        assertEquals("科技园2号", ((UserAddressList.UserAddress) shadowOf(list).getResultIntent().getSerializableExtra("address")).getAddress());
    }

    /** The Intent the address list sends to edit its first address. */
    static Intent editAddressIntent(SendeeAddressListActivity list) throws Exception {
        // This works only on a list of exactly one row, because waitRows requires the count to
        // match.
        waitRows(list, 1);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.litemall_address_item_edit).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void editAddressRegionPickerLeftByBackKeepsTheRegion() throws Exception {
        TestServer.fresh();
        SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, addressListIntent()).setup().get();
        AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, editAddressIntent(list)).setup().get();
        a.findViewById(R.id.choose_area).performClick();
        Dialog regions = ShadowDialog.getLatestDialog();
        // back to the province level, which clears city and area, then back out of the picker
        regions.findViewById(R.id.province_tv).performClick();
        // Seeing 北京市 in the list shows the province level is on screen.
        TestServer.waitText(regions.findViewById(R.id.recyclerView), "北京市");
        // Back dismisses the picker without confirming, so the cleared selection must not reach
        // the form.
        regions.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The form keeps its region, and the save below must keep the stored city as well.
        assertEquals("广东省深圳市南山区", text(a, R.id.prefix_address_tv));
        pauseBetweenTaps();
        a.findViewById(R.id.save_tv).performClick();
        waitToast("编辑地址成功 ");
        JsonObject edited = TestServer.get().state("addresses").getAsJsonArray().get(0).getAsJsonObject();
        // The saved city_id is still the seeded address's 440300, so the save used the form's kept
        // region.
        assertEquals(440300, edited.get("city_id").getAsInt());
        assertEquals("深圳市", edited.get("city").getAsString());
    }

    @Test
    public void setDefaultAddressInList() throws Exception {
        TestServer.fresh();
        addAddressByApi("李四");
        final SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, addressListIntent()).setup().get();
        // Two rows: seeded address 1, then 李四.
        waitRows(list, 2);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Row 1 is 李四, which is not yet default and shows 设为默认.
        TextView second = (TextView) rv.getChildAt(1).findViewById(R.id.litemall_default_address);
        assertEquals("设为默认", second.getText().toString());
        second.performClick();
        waitToast("设置默认地址成功");
        // The server marks address index 1 as default once the toast appears.
        assertEquals(1, TestServer.get().state("addresses").getAsJsonArray().get(1).getAsJsonObject().get("is_default").getAsInt());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The view is looked up again on every poll, because the list reloads and may
                // rebind the row to a new view.
                return "已设为默认".equals(((TextView) ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(1)
                        .findViewById(R.id.litemall_default_address)).getText().toString());
            }
        }));
    }

    @Test
    public void deleteAddressInList() throws Exception {
        TestServer.fresh();
        final SendeeAddressListActivity list = Robolectric.buildActivity(SendeeAddressListActivity.class, addressListIntent()).setup().get();
        waitRows(list, 1);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The delete icon does not delete at once; it opens a confirmation dialog.
        rv.getChildAt(0).findViewById(R.id.litemall_delete_address_iv).performClick();
        // btn_right is the confirming button of that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitToast("删除地址成功");
        // The only address is gone, leaving the server list empty.
        assertEquals(0, TestServer.get().state("addresses").getAsJsonArray().size());
        // With no rows, the list shows its empty view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_empty_ll).getVisibility());
    }

    /** Places an unpaid order for G1001/p1 at address 1 and returns its id. */
    static String placeOrder() throws Exception {
        // Calls payOrder synchronously and reads the new id from the body. Each call adds one more
        // order on the server, so calling it twice gives two ids.
        return HttpManager.getInstance().create(LiveMallApi.class).payOrder(RequestBody.create(MediaType.parse("application/json"),
                "{\"goods_sn\":\"G1001\",\"product_id\":\"p1\",\"address_id\":1}")).execute().body().getData().getOrder_id();
    }

    static void collect(View v, Class<?> type, List<View> out) {
        // The root itself is checked first, so views are collected in pre-order tree order; index
        // 1 of the result is the second tab title.
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The order list of one tab of OrderActivity. */
    static RecyclerView orderTab(OrderActivity a, int position) {
        // Each tab is a Fragment told its tab by the "position" argument.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is skipped, so a tab not yet created yields null. orderRow
            // allows for that; other callers expect the tab to exist.
            if (f.getArguments() != null && f.getArguments().getInt("position") == position && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Waits until the tab lists the order and returns its row. */
    static View orderRow(final OrderActivity a, final int tab, final String orderId) throws Exception {
        // A one-element array lets the anonymous Callable hand the row out, because captured
        // locals must be final.
        final View[] row = new View[1];
        assertTrue(orderId, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Advances the main looper clock by 700 ms on each poll, so delayed loads posted
                // by the list get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                RecyclerView rv = orderTab(a, tab);
                // rv may be null while the tab's fragment is still being created; the loop then
                // does not run and the poll returns false.
                for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                    // Rows are matched by the text of their order number, not by position, since
                    // the order of rows is not fixed by this test.
                    if (orderId.equals(((TextView) rv.getChildAt(i).findViewById(R.id.order_num)).getText().toString())) {
                        row[0] = rv.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        }));
        return row[0];
    }

    @Test
    public void paySuccessGoesToOrdersOrHome() throws Exception {
        TestServer.fresh();
        // The extra is the price the confirm page passes; the success page shows it as is.
        Intent done = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("price", "59.9");
        PaySuccessActivity a = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
        assertEquals("59.9", text(a, R.id.price_tv));
        a.findViewById(R.id.check_order).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // index 2 asks OrderActivity to open on its third tab, which the next test shows as 待发货.
        assertEquals(2, orders.getIntExtra("index", -1));
        assertTrue(a.isFinishing());
        // A second instance, because the first has already finished after its tap.
        PaySuccessActivity b = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
        b.findViewById(R.id.return_to_main).performClick();
        // Returning goes to AudienceActivity and also finishes the success page.
        assertEquals(AudienceActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void myOrdersByTabCopyAndOpenDetail() throws Exception {
        TestServer.fresh();
        String unpaid = placeOrder();
        // Two placed orders, one left unpaid and one marked paid, so they fall on different tabs.
        String paid = placeOrder();
        TestServer.get().markPaid(paid);
        // the Intent PaySuccessActivity sends: tab 待发货
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("index", 2)).setup().get();
        // Waits until the paid order is listed on tab 2.
        View row = orderRow(a, 2, paid);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.goods_spec)).getText().toString());
        // Only the paid order is on tab 2; the unpaid one is not.
        assertEquals(1, orderTab(a, 2).getAdapter().getItemCount());
        row.findViewById(R.id.copy_tv).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the row's order id on the clipboard.
        assertEquals(paid, cm.getText().toString());
        // tab 待付款: continue payment opens the order detail
        List<View> tabs = new ArrayList<>();
        // The tab titles are ClipPagerTitleView instances under the indicator, collected in tab
        // order.
        collect(a.findViewById(R.id.magic_indicator), ClipPagerTitleView.class, tabs);
        tabs.get(1).performClick();
        View unpaidRow = orderRow(a, 1, unpaid);
        TextView action = (TextView) unpaidRow.findViewById(R.id.order_action);
        assertEquals("继续支付", action.getText().toString());
        action.performClick();
        // The continue-payment button opens the detail of that order rather than paying from the
        // list.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid, detail.getStringExtra("order_id"));
        // the whole row opens the detail too
        tabs.get(0).performClick();
        View row0 = orderRow(a, 0, paid);
        // The action tap was moments ago, so a pause keeps the row tap from being dropped.
        pauseBetweenTaps();
        row0.performClick();
        assertEquals(paid, shadowOf(a).getNextStartedActivity().getStringExtra("order_id"));
        // pulling up loads the next page, which is empty
        orderTab(a, 0).scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull is applied to the list's parent, the layout that handles pull-up.
        pullUp((View) orderTab(a, 0).getParent());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                return "没有更多订单".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The empty next page adds nothing, so the count stays at 3.
        assertEquals(3, orderTab(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void myOrdersTabShownAgainWhileLoadingListsEachOrderOnce() throws Exception {
        TestServer.fresh();
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
        // the user looks at 待付款 and comes back to 全部 before its first page has come
        List<View> tabs = new ArrayList<>();
        collect(a.findViewById(R.id.magic_indicator), ClipPagerTitleView.class, tabs);
        // Switching to 待付款 and back at once shows tab 0 again before its first page has arrived.
        tabs.get(1).performClick();
        tabs.get(0).performClick();
        // O1001 is the seeded order that tab 0 lists.
        orderRow(a, 0, "O1001");
        settle(2, "GET /v2/order/list?status=1&last_id=");
        // After settle, the count must still be 1: loading tab 0 twice must not list O1001 twice.
        assertEquals(1, orderTab(a, 0).getAdapter().getItemCount());
    }

    @Test
    public void myOrdersConfirmReceipt() throws Exception {
        TestServer.fresh();
        // index 3 opens OrderActivity on its 待收货 tab, where the seeded O1001 waits for receipt.
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("index", 3)).setup().get();
        TextView action = (TextView) orderRow(a, 3, "O1001").findViewById(R.id.order_action);
        assertEquals("确认收货", action.getText().toString());
        action.performClick();
        // The receipt needs confirming in a dialog; btn_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitToast("订单确认收货成功");
        // O1001 is the first seeded order, and confirming receipt moves its status to 401.
        assertEquals(401, TestServer.get().state("orders").getAsJsonArray().get(0).getAsJsonObject().get("self_order_status").getAsInt());
        // the list reloads on REFRESH_LIST: the order leaves the 待收货 tab
        final OrderActivity list = a;
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
                // Once reloaded, the tab lists nothing, because O1001 no longer has the status
                // this tab shows.
                return orderTab(list, 3).getAdapter().getItemCount() == 0;
            }
        }));
    }

    /** The Intent LitemallOrderAdapter sends for an order row. */
    static Intent orderDetailIntent(String orderId, int status) {
        // The status extra decides the action the detail shows: the tests give 101 for 继续支付 and
        // 301 for 确认收货. The other extras are the seeded goods, price and amount.
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("goods_name", "纯棉T恤")
                .putExtra("goods_price", 59.9).putExtra("count", 1).putExtra("order_amount", 59.9).putExtra("order_id", orderId)
                .putExtra("create_time", "2021-03-03 12:00:00").putExtra("status", status).putExtra("order_src", "sh");
    }

    static void waitText(final Activity a, final int id, final String text) throws Exception {
        // The expected text is the assertion message, so a failure names the value it waited for.
        assertTrue(text, idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        }));
    }

    @Test
    public void orderDetailContinuePaymentAndCheck() throws Exception {
        TestServer.fresh();
        installWeChatAndGrantStorage();
        // A freshly placed order is unpaid, which matches status 101 in the Intent.
        String orderId = placeOrder();
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, orderDetailIntent(orderId, 101)).setup();
        final OrderDetailActivity a = c.get();
        waitText(a, R.id.order_action, "继续支付");
        // The consignee is loaded from the server, from address 1 used by placeOrder.
        assertEquals("张三", text(a, R.id.order_consignee));
        a.findViewById(R.id.order_action).performClick();
        PayReq pay = payRequest(a);
        // back from WeChat without paying
        c.pause().resume();
        waitToast("支付未成功");
        // Only now is the order paid on the server, so the next check can succeed.
        TestServer.get().markPaid(orderId);
        c.pause();
        // WeChat's pay result opens no order page; the detail checks the order on its return
        assertNull(shadowOf(weChatPaid(pay)).getNextStartedActivity());
        // Resuming after payment makes the detail check again, and this check finds the order
        // paid.
        c.resume();
        Intent started = next(a);
        assertEquals(PaySuccessActivity.class.getName(), started.getComponent().getClassName());
        // The from extra lets the success page know it was reached from the order detail.
        assertEquals("order_detail", started.getStringExtra("from"));
    }

    @Test
    public void orderDetailConfirmReceipt() throws Exception {
        TestServer.fresh();
        // Status 301 on the seeded O1001 makes the detail offer 确认收货.
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, orderDetailIntent("O1001", 301)).setup().get();
        waitText(a, R.id.order_action, "确认收货");
        a.findViewById(R.id.order_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitToast("订单确认收货成功");
        // After receipt the action button is hidden, so the order cannot be confirmed twice from
        // this page.
        assertEquals(View.GONE, a.findViewById(R.id.order_action).getVisibility());
        assertEquals(401, TestServer.get().state("orders").getAsJsonArray().get(0).getAsJsonObject().get("self_order_status").getAsInt());
    }

    @Test
    public void orderDetailTrackAndCopy() throws Exception {
        TestServer.fresh();
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, orderDetailIntent("O1001", 301)).setup().get();
        // The shipping number appears only after the shipping data loads, so it is awaited first.
        waitText(a, R.id.ship_sn_id, "SF1234567890");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        a.findViewById(R.id.copy_tv).performClick();
        // The first copy button copies the order id, and the second copies the shipping number.
        assertEquals("O1001", cm.getText().toString());
        a.findViewById(R.id.ship_sn_copy_tv).performClick();
        assertEquals("SF1234567890", cm.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.logistics_rl).getVisibility());
        a.findViewById(R.id.logistics_rl).performClick();
        Intent started = next(a);
        assertEquals(X5WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The tracking page is a web page under the server's base URL, opened in the in-app web
        // view.
        assertEquals(TestServer.get().baseUrl() + "/pages/logistics.html", started.getStringExtra("url"));
    }

    @Test
    public void selfLogisticsShowsTracesOrNothingFound() throws Exception {
        TestServer.fresh();
        // the Intent OrderDetailActivity sends when the route has no web page
        final SelfLogicsticsActivity a = Robolectric.buildActivity(SelfLogicsticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfLogicsticsActivity.class)
                        .putExtra("ship_sn", "SF1234567890").putExtra("ship_channel", "顺丰速运")).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The seeded shipping number SF1234567890 has two trace entries.
                return rows(a) == 2;
            }
        }));
        // A second page with an unknown number is built only to provoke the toast; its controller
        // is not kept.
        Robolectric.buildActivity(SelfLogicsticsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelfLogicsticsActivity.class)
                .putExtra("ship_sn", "SF0000000000").putExtra("ship_channel", "顺丰速运")).setup();
        waitToast("暂时没有查询到物流信息");
    }

    @Test
    public void anotherUsersOrdersAndPromotionOrders() throws Exception {
        TestServer.fresh();
        // the Intent UserHomePageActivity sends for user 10002
        final OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
                .putExtra("wheat_user_id", "10002").putExtra("show_order", true).putExtra("show_promote_order", true)).setup().get();
        // The title shows the goods name of that user's order once the list has loaded.
        waitText(a, R.id.title, "蓝牙耳机");
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_my_orders)).getAdapter().getItemCount());
        List<View> tabs = new ArrayList<>();
        // This page's tabs are ColorFlipPagerTitleView, not the ClipPagerTitleView used in
        // OrderActivity.
        collect(a.findViewById(R.id.magic_indicator_orders), ColorFlipPagerTitleView.class, tabs);
        assertEquals("推广订单", ((TextView) tabs.get(1)).getText().toString());
        tabs.get(1).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_spread_records);
                // rv_spread_records may not exist or have an adapter until the second tab's page
                // is built, so both are checked before counting.
                return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
            }
        }));
    }

    static GoodDetailActivity openGoodDetail(String goodsSn, String src) throws Exception {
        // Builds the detail from the same Intent GoodsAdapter sends, for any goods and src.
        final GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class, goodDetailIntent(goodsSn, src)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any text in the promoter bonus view serves as the sign that the detail has
                // loaded, whatever the goods.
                return !"".equals(text(a, R.id.promoter_bonus_amount));
            }
        }));
        return a;
    }

    @Test
    public void goodDetailSpecWithoutStockIsRefused() throws Exception {
        TestServer.fresh();
        GoodDetailActivity a = openGoodDetail("G1001", "sh");
        a.findViewById(R.id.good_specifications).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // The dialog's size rows appear only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Size L has no stock: tapping it is refused with a toast instead of selecting it.
        assertTrue(clickText(spec.findViewById(R.id.rv_tag_list), "L"));
        assertEquals("当前型号商品不可选", ShadowToast.getTextOfLatestToast());
        spec.findViewById(R.id.coupon_and_buy).performClick();
        // Buy is refused as well, because the selection still has zero stock.
        assertEquals("当前库存为0", ShadowToast.getTextOfLatestToast());
        // The refusal starts nothing, so the Intent queue is empty.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void goodDetailBuysPinduoduoGoodsThroughRedirect() throws Exception {
        TestServer.fresh();
        // Goods with src "pdd" are bought on a web page, not through ConfirmOrderActivity.
        GoodDetailActivity a = openGoodDetail("G1002", "pdd");
        assertEquals("立即购买", text(a, R.id.get_coupon_buy));
        // A pause keeps the buy tap from falling inside the tap window.
        pauseBetweenTaps();
        a.findViewById(R.id.ll_share_good_buy).performClick();
        Intent web = next(a);
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page is the server's pdd page, given the goods number as a query parameter.
        assertEquals(TestServer.get().baseUrl() + "/pages/pdd.html?goods_sn=G1002", web.getStringExtra("url"));
    }

    @Test
    public void goodDetailShareForCommission() throws Exception {
        TestServer.fresh();
        GoodDetailActivity a = openGoodDetail("G1001", "sh");
        // The commission text is formatted with two decimals: 3.00.
        assertEquals("每单赚 ￥ 3.00", text(a, R.id.every_deal_promoter_cash));
        a.findViewById(R.id.ll_share_get_bonus).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareGoodsActivity.class.getName(), share.getComponent().getClassName());
        // The share page gets the request object serialized in the extras, keyed by
        // request_goods_sharedetail_params.
        assertEquals("G1001", ((RequestGoodsShareDetail) share.getSerializableExtra("request_goods_sharedetail_params")).goods_sn);
    }

    @Test
    public void goodDetailFirstDealCashback() throws Exception {
        TestServer.fresh();
        GoodDetailActivity a = openGoodDetail("G1001", "sh");
        Dialog bonus = null;
        // Every shown dialog is scanned for the last FirstDealBonusDialog, because another dialog
        // may have been shown after it and getLatestDialog would then return that one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FirstDealBonusDialog) {
                bonus = d;
            }
        }
        assertNotNull(bonus);
        assertEquals("￥ 2.5", text(bonus, R.id.first_deal_bonus_amount));
        // The same amount is shown two ways: "￥ 2.5" in the dialog and "2.50" on the page.
        assertEquals("2.50", text(a, R.id.first_deal_back_detail));
        assertEquals(View.VISIBLE, a.findViewById(R.id.first_deal_bonus).getVisibility());
        a.findViewById(R.id.first_deal_bonus_rule).performClick();
        // The rule text opens in a dialog of its own, now the latest shown.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("新用户首单确认收货后返现", text(rules, R.id.dialog_content));
    }

    @Test
    public void goodDetailBrowsingRewardCircle() throws Exception {
        TestServer.fresh();
        final GoodDetailActivity a = openGoodDetail("G1001", "sh");
        // reward_rule: one reward per 60 s of browsing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the clock a further 100 ms, so the reward request and its toast
                // can be posted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Toast t = ShadowToast.getLatestToast();
                // The reward toast uses a custom view, so the text is read from toast_text1 rather
                // than with getTextOfLatestToast.
                return t != null && t.getView() != null && t.getView().findViewById(R.id.toast_text1) != null
                        && "+10金币".equals(((TextView) t.getView().findViewById(R.id.toast_text1)).getText().toString());
            }
        }));
        // The server's request log must show the reward POST of type goods_detail_circle.
        assertTrue(TestServer.get().requests().toString().contains("POST /v1/reward/reward?reward_type=goods_detail_circle"));
    }

    /** MyOrderActivity (nothing starts it; it reads no extras): my paid orders; a pull reloads the first page in place. */
    @Test
    public void myOrderListsPaidOrdersAndPullReloads() throws Exception {
        TestServer.fresh();
        final MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        // waitText searches the whole window for the goods name of the first paid order.
        TestServer.waitText(a.getWindow().getDecorView(), "纯棉T恤");
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_my_orders);
        // One paid order is listed at first.
        assertEquals(1, rv.getAdapter().getItemCount());
        // A second paid order is added after the first load, so only a reload can show it.
        TestServer.get().markPaid(placeOrder());
        pullDown(a.findViewById(R.id.refreshlayout_order_list));
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= 2;
            }
        }));
        // The wait accepts 2 or more; after idling the count must be exactly 2. A reload that
        // appended the first page again would give 1 + 2 = 3 instead.
        TestServer.idle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
