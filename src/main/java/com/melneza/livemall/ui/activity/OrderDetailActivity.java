/*
 * Shows one order's details by first filling the goods section from intent extras, then fetching
 * the full order from the server and switching labels, rows and a single action button on the
 * returned status code. onCreate calls bindViews, then readIntentExtras, then reportPageLeave;
 * reportPageLeave checks the network, fills the views, wires the action button and starts
 * fetchOrderDetail. The detail response sets orderStatus, actionType, payAmount and the shipping
 * fields, which later clicks and onResume read. actionType 1 starts WeChat payment through
 * requestWxPay and payOrder, and actionType 2 confirms receipt after a dialog. When the screen
 * resumes on a pending-payment order, checkPayStatus asks the server whether the order is now
 * paid.
 */
package com.melneza.livemall.ui.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.entity.CheckOrderStatus;
import com.melneza.livemall.entity.OrderDetail;
import com.melneza.livemall.entity.Route;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.livemall.entity.WXPayIntent;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;

import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详情
 **/
public class OrderDetailActivity extends BaseActivity {
    private TextView consigneeText;
    private TextView mobileText;
    private TextView addressText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView goodsDescText;
    private TextView goodsAmountText;
    private TextView orderIdText;
    private TextView copyText;
    private TextView createTimeText;
    private TextView titleText;
    private TextView statusText;
    private TextView actionButton;
    private View netErrorView;
    private LinearLayout contentView;
    private RelativeLayout containerLayout;
    private LinearLayout payContainer;
    private RelativeLayout logisticsLayout;
    private TextView shipChannelText;
    private LinearLayout shipChannelContainer;
    private TextView shipSnText;
    private TextView shipSnCopyText;
    private LinearLayout orderReceiveTimeContainer;
    private LinearLayout shipTimeContainer;
    private TextView orderReceiveTimeText;
    private RelativeLayout shipSnContainer;
    private TextView shipTimeText;
    private TextView specificationsText;

    /**
     * Filled from the detail response's specification list and joined with "/" for the size text;
     * stays null until the first successful load.
     */
    private String[] specifications;

    // current order status
    private int orderStatus;
    // order type. type1：待付款type2：待收货type3：已收货
    private int actionType;
    /**
     * Set from order_amount in the detail response, then passed as the "price" extra to the
     * payment success screen in checkPayStatus.
     */
    private double payAmount;
    private String orderSrc;

    // user address
    private String address;
    private String goodsName;
    private String goodsThumbnailUrl;
    private double goodsPrice;
    /**
     * Item count from the intent; 0 when the extra is absent, which renders as "x0".
     */
    private int count;
    private double orderAmount;
    /**
     * Read from the intent and used by every request on this screen; payOrder overwrites it with
     * the order id returned by the pay call, so later status checks use that id.
     */
    private String orderId;
    private String createTime;

    private String shipChannel;
    private String shipSn;
    /**
     * Set only by a successful detail load, so onResume skips the pay check until orderStatus
     * holds a real server value instead of its default 0.
     */
    private boolean detailLoaded = false;
    private TextView remarkText;
    private View remarkLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_litemall_order_detail);
        titleText = (TextView) findViewById(R.id.title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // bindViews must run before reportPageLeave, which writes into the bound views and the
        // container layout.
        bindViews();
        readIntentExtras();
        // Starts the network check, view filling and detail request; the same method is the retry
        // path from onErrorRefresh.
        reportPageLeave();

    }

    // logistics entry is only shown for shipped / received orders
    private void reportPageEnter() {
        // Runs from the detail callback right after orderStatus is assigned. 501 also shows the
        // entry even though the status switch gives it no label and hides the action button.
        if (orderStatus == 301 || orderStatus == 401
                || orderStatus == 402 || orderStatus == 501) {
            logisticsLayout.setVisibility(View.VISIBLE);
        } else {
            logisticsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached when the user comes back from the payment app. 101 and 105 are the codes the
        // detail handler treats as pending payment, and on the first resume after onCreate
        // detailLoaded is still false, so no check runs.
        if (detailLoaded && (orderStatus == 101 || orderStatus == 105)) {
            checkPayStatus();
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onErrorRefresh(View error) {
        super.onErrorRefresh(error);
        // Retrying repeats the whole load: network check, view filling and a fresh detail request.
        reportPageLeave();
    }

    private void reportPageLeave() {
        // When offline, no request is sent and the error layout stays until the user triggers
        // onErrorRefresh.
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            attachErrorLayout(containerLayout);
            return;
        }

        detachErrorLayout(containerLayout);

        // Everything set here comes from intent extras, so it appears before the detail response
        // arrives.
        ImageLoader2.loadImage(goodsImage, goodsThumbnailUrl, R.drawable.goods_default);
        goodsNameText.setText(goodsName);
        // Plain double concatenation, so a price of 10 shows as "¥10.0" and 12.5 as "¥12.5".
        goodsPriceText.setText("¥" + goodsPrice);
        // With count 2 and orderAmount 59.8 this reads "共2件商品  合计:¥59.8".
        goodsDescText.setText("共" + count + "件商品" + "  合计:" + "¥" +
                orderAmount);
        goodsAmountText.setText("x" + count);
        orderIdText.setText(orderId);
        createTimeText.setText(createTime);

        // actionType is read at click time, so the button follows whatever the latest detail
        // response set; before any response it is 0 and a click does nothing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionType == 1) {
                    // Payment is only requested when a network is available; otherwise a short
                    // toast is shown and nothing is sent.
                    if (!NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestWxPay(orderId);
                } else if (actionType == 2) {
                    CommonDialogs.showTwoButtonDialog(OrderDetailActivity.this, "确认收到货了吗", "", "取消", "确定收货", 0, null, new CommonDialogs.ActionListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // Only the right-hand button confirms; the left-hand one just closes
                            // the dialog.
                            confirmReceipt(orderId);
                        }
                    });
                }
            }
        });
        // The detail request goes out last, after the button is wired, so its callback can change
        // the button's text and visibility.
        fetchOrderDetail();
    }

    private void checkPayStatus() {
        // Only the first flag is used by showContent, so this just keeps the content visible while
        // the status request runs.
        showContent(true, false, false, false);
        HttpManager.getInstance().create(LiveMallApi.class)
                .getOrderStatus(orderId)
                .enqueue(new NetDataCallback<CheckOrderStatus>() {
                    @Override
                    protected void success(CheckOrderStatus o) {
                        CheckOrderStatus data = o;
                        if (null != data) {
                            // 201 is the code the detail handler labels as awaiting shipment,
                            // which here means payment went through. The success screen opens
                            // after a 1000 ms delay, and the TimerTask runs on the Timer's own
                            // thread.
                            if (data.getOrder_status() == 201) {
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
                                        // The amount is turned into a string, so 59.8 is sent as
                                        // "59.8".
                                        intent.putExtra("price", payAmount + "");
                                        intent.putExtra("from", "order_detail");
                                        startActivity(intent);

                                        // Receivers registered for REFRESH_LIST can reload their
                                        // order lists, and finishing keeps the user from returning
                                        // to the pending-payment view.
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent().setAction("REFRESH_LIST"));
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                // Any other status, including one still pending, shows the
                                // payment-failed toast; a null response shows nothing.
                                ToastUtils.show(BoxMallApplication.getHostContext(),
                                        "支付未成功", 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {
                        super.onFailure(call, e);
                        ToastUtils.show(BoxMallApplication.getHostContext(), "支付未成功", 0);
                    }
                });
    }

    private void fetchOrderDetail() {
        HttpManager.getInstance().create(LiveMallApi.class)
                .getOrderDetail(orderId)
                .enqueue(new NetDataCallback<OrderDetail>() {
                    @Override
                    protected void success(OrderDetail o) {
                        OrderDetail data = o;
                        // Set before the fields are read, so onResume may run the pay check after
                        // this point.
                        detailLoaded = true;
                        UserAddressList.UserAddress userAddress = data.getAddress();
                        String province = userAddress.getProvince();
                        String city = userAddress.getCity();
                        String area = userAddress.getArea();
                        String add = userAddress.getAddress();

                        // Province, city, area and street are joined with single spaces, so "A",
                        // "B", "C", "D" gives "A B C D".
                        address = province + " " + city + " " + area + " " + add;
                        addressText.setText(address);
                        orderSrc = data.getOrder_src();

                        String shipTime = data.getShip_time();
                        String orderReceiveTime = data.getOrder_receive_time();
                        // The server may send the literal text "null", so both an empty value and
                        // "null" hide the row; the same test is used for the receive time,
                        // tracking number and carrier.
                        if (StringUtils.isEmpty(shipTime) || "null".equals(shipTime)) {
                            shipTimeContainer.setVisibility(View.GONE);
                        } else {
                            shipTimeText.setText(shipTime);
                            shipTimeContainer.setVisibility(View.VISIBLE);
                        }
                        if (StringUtils.isEmpty(orderReceiveTime) || "null".equals(orderReceiveTime)) {
                            orderReceiveTimeContainer.setVisibility(View.GONE);
                        } else {
                            orderReceiveTimeText.setText(orderReceiveTime);
                            orderReceiveTimeContainer.setVisibility(View.VISIBLE);
                        }



                        // The list is copied into an array and joined with "/": ["S","M"] shows
                        // "尺码:S/M", and an empty list shows only "尺码:".
                        List<String> specifications1 = data.getSpecifications();
                        String [] specifications = new String[specifications1.size()];
                        for (int i = 0; i < specifications1.size(); i++) {
                            specifications[i] = specifications1.get(i);
                        }
                        OrderDetailActivity.this.specifications = specifications;

                        StringBuilder builder = new StringBuilder();
                        if (OrderDetailActivity.this.specifications != null) {
                            for (int i = 0; i < OrderDetailActivity.this.specifications.length; i++) {
                                builder.append(OrderDetailActivity.this.specifications[i]);
                                if (i < OrderDetailActivity.this.specifications.length - 1){
                                    builder.append("/");
                                }
                            }
                        }
                        specificationsText.setText("尺码:" + builder);
                        // Kept in fields because openLogistics passes them to the native logistics
                        // screen.
                        shipSn = data.getShip_sn();
                        shipChannel = data.getShip_channel();
                        if (StringUtils.isEmpty(shipSn) || "null".equals(shipSn)) {
                            shipSnContainer.setVisibility(View.GONE);
                        } else {
                            shipSnContainer.setVisibility(View.VISIBLE);
                            shipSnText.setText(shipSn);
                        }
                        if (StringUtils.isEmpty(shipChannel) || "null".equals(shipChannel)) {
                            shipChannelContainer.setVisibility(View.GONE);
                        } else {
                            shipChannelContainer.setVisibility(View.VISIBLE);
                            shipChannelText.setText(shipChannel);
                        }

                        // This status decides every label, the button and actionType below;
                        // reportPageEnter right after uses it for the logistics entry.
                        orderStatus = data.getSelf_order_status();
                        LogUtil2.log("test_status", "status = " + orderStatus);
                        reportPageEnter();
                        // Awaiting shipment: the button is hidden and actionType is left as it
                        // was.
                        if (orderStatus == 201) {
                            statusText.setText("待发货");
                            actionButton.setVisibility(View.GONE);
                            titleText.setText("评价赚钱");
                            titleText.setText("待发货");
                        } else if (orderStatus == 101 || orderStatus == 105) {
                            statusText.setText("待付款");
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("继续支付");
                            titleText.setText("待付款");
                            payContainer.setVisibility(View.GONE);
                            actionType = 1;
                        }
                        else if (orderStatus == 102) {
                            statusText.setText("已取消");
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                            actionButton.setText("去付款");
                        }
                        else if (orderStatus == 103) {
                            statusText.setText("已取消");
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                            actionButton.setText("去付款");
                        }
                        else if (orderStatus == 104) {
                            statusText.setText("已取消");
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                            actionButton.setText("去付款");
                        }
                        else if (orderStatus == 301) {
                            statusText.setText("待收货");
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("确认收货");
                            titleText.setText("待收货");
                            actionType = 2;
                            actionButton.setText("确认收货");
                            actionButton.setTextColor(Color.parseColor("#121816"));
                            actionButton.setBackgroundResource(R.drawable.litemall_order_action_gray_bg);
                        } else if (orderStatus == 401 || orderStatus == 402) {
                            statusText.setText("已收货");
                            titleText.setText("已收货");
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("去评价");
                            actionType = 3;
                            actionButton.setVisibility(View.GONE);
                        } else {
                            actionButton.setVisibility(View.GONE);
                        }

                        String consignee = userAddress.getName();
                        String mobile = userAddress.getMobile();

                        consigneeText.setText(consignee);
                        mobileText.setText(mobile);
                        addressText.setText(address);
                        // payAmount comes from the server's order amount, not the order_amount
                        // extra that drives the goods summary.
                        payAmount = data.getOrder_amount();
                        String remark = data.getNotes();
                        // The remark row is shown only for a non-empty note; the text itself is
                        // set either way.
                        if(!StringUtils.isEmpty(remark)){
                            remarkLayout.setVisibility(View.VISIBLE);
                        }else {
                            remarkLayout.setVisibility(View.GONE);
                        }
                        remarkText.setText(data.getNotes());
                        showContent(true, false, false, false);
                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {
                        super.onFailure(call, e);
                        // A failed load hides the content; only the first flag is used by
                        // showContent.
                        showContent(false, false, false, true);
                    }
                });
    }


    /**
     * On success only the button is hidden and the list refresh broadcast sent; orderStatus and
     * the labels keep their old values until the next detail load.
     */
    private void confirmReceipt(String orderId) {
        HttpManager.getInstance().create(LiveMallApi.class)
                .confirmOrderReceived(orderId)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object o) {
                        ToastUtils.show(BoxMallApplication.getHostContext(),
                                "订单确认收货成功", 0);
                        actionButton.setVisibility(View.GONE);

                        LocalBroadcastManager.getInstance(BoxMallApplication.getHostContext()).sendBroadcast(new Intent().setAction("REFRESH_LIST"));
                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {
                        super.onFailure(call, e);
                        ToastUtils.show(BoxMallApplication.getHostContext(), "确认收货失败,请稍后尝试", 0);
                    }
                });
    }

    /**
     * Missing extras leave strings null and numbers 0; address and orderSrc are later overwritten
     * by the detail response.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        goodsName = intent.getStringExtra("goods_name");
        goodsThumbnailUrl = intent.getStringExtra("goods_thumbnail_url");
        goodsPrice = intent.getDoubleExtra("goods_price", 0);
        count = intent.getIntExtra("count", 0);
        orderAmount = intent.getDoubleExtra("order_amount", 0);
        orderId = intent.getStringExtra("order_id");
        createTime = intent.getStringExtra("create_time");
        orderSrc = intent.getStringExtra("order_src");
    }

    /**
     * Looks up every view and attaches the copy and logistics listeners; the fields it sets are
     * used by all the other methods.
     */
    private void bindViews() {
        consigneeText = (TextView) findViewById(R.id.order_consignee);
        mobileText = (TextView) findViewById(R.id.order_mobile);
        addressText = (TextView) findViewById(R.id.order_address_desc);
        goodsImage = (ImageView) findViewById(R.id.goods_img);
        goodsNameText = (TextView) findViewById(R.id.goods_name);
        goodsPriceText = (TextView) findViewById(R.id.goods_price);
        goodsDescText = (TextView) findViewById(R.id.goods_desc);
        goodsAmountText = (TextView) findViewById(R.id.goods_amount);
        orderIdText = (TextView) findViewById(R.id.order_id);
        copyText = (TextView) findViewById(R.id.copy_tv);
        createTimeText = (TextView) findViewById(R.id.create_time_tv);
        statusText = (TextView) findViewById(R.id.goods_spec);
        actionButton = (TextView) findViewById(R.id.order_action);
        // Copies whatever the order number view currently shows, which comes from the order_id
        // extra.
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) OrderDetailActivity.this.getSystemService(CLIPBOARD_SERVICE);
                cm.setText(orderIdText.getText());
                ToastUtils.show(BoxMallApplication.getHostContext(), "复制成功!", 1);
            }
        });

        shipTimeContainer = (LinearLayout) findViewById(R.id.ship_time_container);
        orderReceiveTimeContainer = (LinearLayout) findViewById(R.id.order_receive_time_container);


        shipTimeText = (TextView) findViewById(R.id.ship_time_tv);
        orderReceiveTimeText = (TextView) findViewById(R.id.order_receive_time_tv);
        specificationsText = (TextView) findViewById(R.id.specifications_tv);

        shipChannelContainer = (LinearLayout) findViewById(R.id.ship_channel_container);
        shipSnContainer = (RelativeLayout) findViewById(R.id.ship_sn_container);
        shipSnText = (TextView) findViewById(R.id.ship_sn_id);
        shipSnCopyText = (TextView) findViewById(R.id.ship_sn_copy_tv);
        // Same copy behaviour for the tracking number, which is only visible when the detail
        // response has one.
        shipSnCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) OrderDetailActivity.this.getSystemService(CLIPBOARD_SERVICE);
                cm.setText(shipSnText.getText());
                ToastUtils.show(BoxMallApplication.getHostContext(), "复制成功!", 1);
            }
        });
        shipChannelText = (TextView) findViewById(R.id.ship_channel_tv);

        logisticsLayout = (RelativeLayout) findViewById(R.id.logistics_rl);
        // Each tap sends a new route request instead of caching the result.
        logisticsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogistics();
            }
        });

        payContainer = (LinearLayout) findViewById(R.id.pay_container);
        netErrorView = findViewById(R.id.net_error);
        contentView = (LinearLayout) findViewById(R.id.content_view);
        containerLayout = (RelativeLayout) findViewById(R.id.container);

        remarkText = (TextView) findViewById(R.id.remark_content);
        remarkLayout = findViewById(R.id.remark_layout);
    }

    /**
     * A non-empty url opens the web view with scheme support on. Otherwise the native logistics
     * screen opens with the tracking number and carrier from the last detail load, which may still
     * be null if the detail never loaded. Only success is overridden here, so failures get the
     * callback's default handling.
     */
    private void openLogistics() {
        HttpManager.getInstance().create(LiveMallApi.class)
                .getLogisticsRoute()
                .enqueue(new NetDataCallback<Route>() {
                    @Override
                    protected void success(Route data) {
                        String url = data.getUrl();
                        if (StringUtils.isNotEmpty(url)) {
                            Intent intent2 = new Intent(OrderDetailActivity.this, X5WebViewActivity.class);
                            intent2.putExtra("url", url);
                            intent2.putExtra("schemeSupport", true);
                            startActivity(intent2);
                        } else {
                            startActivity(new Intent(OrderDetailActivity.this, SelfLogicsticsActivity.class)
                                    .putExtra("ship_sn", shipSn)
                                    .putExtra("ship_channel", shipChannel));
                        }
                    }
                });
    }

    private void requestWxPay(String orderId) {
        // Builds a JSON body such as
        // {"user_id":…,"platform":"android","pay_type":"WX","order_id":"…"}, leaving order_id out
        // when it is empty.
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", UserAccountManager.getInstance().getUserId());
            map.put("platform", "android");
            map.put("pay_type", "WX");

            if (StringUtils.isNotEmpty(orderId)) {
                map.put("order_id", orderId);
            }
        } catch (Exception e) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), map.toString());
        HttpManager.getInstance().create(LiveMallApi.class)
                .continuePay(body)
                .enqueue(new NetDataCallback<WXPayIntent>() {
                    @Override
                    protected void success(WXPayIntent o) {
                        WXPayIntent data = o;
                        // A null response does nothing, so the user sees no message.
                        if (data != null) {
                            payOrder(data);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {
                        super.onFailure(call, e);
                        Toast.makeText(BoxMallApplication.getHostContext(), "支付失败2", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Turns the server's pay data into a WeChat PayReq and sends it. The result comes back outside
     * this class, and onResume then checks the order status.
     */
    public void payOrder(WXPayIntent intent) {
        try {
            WXPayIntent.WXBean data = intent.getWX();
            // Without a WX section nothing happens and orderId keeps its old value.
            if (data != null) {
                orderId = intent.getOrder_id();
                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                // The app is registered with the app id from resources, while the request's appId
                // is taken from the server response.
                api.registerApp(getResources().getString(R.string.wechat_appid));

                PayReq request = new PayReq();
                request.appId = data.getAppid();
                request.nonceStr = data.getNoncestr();
                request.packageValue = data.getPackageX();
                request.partnerId = data.getPartnerid();
                request.prepayId = data.getPrepayid();
                request.sign = data.getSign();
                request.timeStamp = data.getTimestamp();

                api.sendReq(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("支付失败");
        }
    }

    /**
     * Only the content flag is used; loading, empty and error have no effect on the views.
     */
    private void showContent(boolean content, boolean loading, boolean empty, boolean error) {
        if (content) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }
}
