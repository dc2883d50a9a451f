/*
 * Shows the order-confirmation page for one product and takes the user through WeChat payment.
 * onCreate reads the launch extras and binds the views, then fetches a pre-order from LiveMallApi;
 * its name, price, specs, postage and default address fill the page. The pay button reports a
 * click event, posts the order, and passes the returned signed request to the WeChat SDK, keeping
 * the order id in wxOrderId. Once that id is set, coming back to the page or a WeChat callback
 * asks the server for the order status. A paid status opens the success page after one second; any
 * other status opens a bottom dialog with a 30-minute countdown that can request a fresh payment.
 */
package com.melneza.livemall.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.CheckOrderStatus;
import com.melneza.livemall.entity.PreOrder;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.livemall.entity.WXPayIntent;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for the back, address and pay views, and onClick tells
 * them apart by view id.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for an address picked from the page's address row; GET_ADDRESS_DIALOG marks one
     * picked from the pay dialog, so onActivityResult knows which view to refresh.
     */
    public static final int GET_ADDRESS = 100;

    private TextView regionText, nameText, detailText, unitText, couponAmountText, costText, shipTypeText, priceText;
    private Group addressInfoGroup, couponGroup;
    private ConstraintLayout addressLayout;
    private TextView goodsDesc, specificationsText;
    private ImageView addressIcon, goodsIcon;
    /**
     * All of these except wxOrderId are filled from launch extras in reportPageEnter and are never
     * checked, so a missing extra stays null. wxOrderId is set only by payOrder and decides
     * whether status checks run.
     */
    private String productId, goodsId, recTraceId, rrMark, rrSid, infoId, shopId, roomName, roomId, entrance, roomGoodsType, wxOrderId, src;
    /**
     * retailPrice is the per-item price; actualPrice is the total shown as cost, on the
     * continue-pay button and passed to the success page.
     */
    private double retailPrice, actualPrice;
    /**
     * Null means no address: the pay button refuses to submit, and the row shows the add-address
     * state.
     */
    private UserAddressList.UserAddress address;
    private ImageView loadingIcon;
    private View loadingView;
    private View maskView;
    private RelativeLayout container;
    private TextView remarkContent;
    private ProductNameConf productNameConf;
    String goodsName;
    public static final int GET_ADDRESS_DIALOG = 101;
    /**
     * Assigned only when showDialogForCash builds the dialog; onActivityResult writes the newly
     * picked address into it.
     */
    private TextView dialogAddressText;

    /**
     * Keeps at most one pay dialog open, because both the WeChat callback and onResume can report
     * an unpaid order; it is reset when the dialog is dismissed.
     */
    private boolean cashDialogShown = false;
    /**
     * Set by the first paid status, so a second paid answer does not open the success page twice.
     */
    private boolean paid;

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: extras must be read before the request uses goodsId and productId, and
        // views must be bound after setContentView but before the pre-order callback writes into
        // them.
        reportPageEnter();
        setContentView(R.layout.activity_confirm_order);
        reportPageLeave();
        loadPreOrder();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // wxOrderId stays empty until payOrder launches WeChat, so the first resume after creation
        // sends no status query.
        if (StringUtils.isNotEmpty(wxOrderId)) {
            checkOrderStatus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("from");
        // Only an intent whose "from" extra equals this exact string triggers a status check; any
        // other new intent is ignored.
        if (StringUtils.isEqual(from, "wx_pay_callbackk")) {
            int errCode = getIntent().getIntExtra("errCode", -1);
            checkOrderStatus();
        }
    }

    /**
     * Copies every launch extra into its field; product_name_conf is cast to ProductNameConf and
     * may be null.
     */
    private void reportPageEnter() {
        goodsId = getIntent().getStringExtra("id");
        productId = getIntent().getStringExtra("product_id");
        recTraceId = getIntent().getStringExtra("rec_trace_id");
        rrMark = getIntent().getStringExtra("rr_mark");
        rrSid = getIntent().getStringExtra("rr_sid");
        entrance = getIntent().getStringExtra("entrance");
        roomId = getIntent().getStringExtra("room_id");
        roomName = getIntent().getStringExtra("room_name");
        roomGoodsType = getIntent().getStringExtra("room_goods_type");
        shopId = getIntent().getStringExtra("shop_id");
        infoId = getIntent().getStringExtra("info_id");
        src = getIntent().getStringExtra("src");
        productNameConf = (ProductNameConf) getIntent().getSerializableExtra("product_name_conf");
    }

    /**
     * Binds views and listeners and sets the empty-address text. It must run after setContentView,
     * since every lookup depends on that layout.
     */
    private void reportPageLeave() {

        findViewById(R.id.back_iv).setOnClickListener(this);

        addressIcon = ((ImageView) findViewById(R.id.address_icon));
        addressLayout = (ConstraintLayout) findViewById(R.id.address_layout);
        addressLayout.setOnClickListener(this);
        regionText = (TextView) findViewById(R.id.region);
        detailText = (TextView) findViewById(R.id.detail);
        nameText = (TextView) findViewById(R.id.name);
        addressInfoGroup = (Group) findViewById(R.id.address_info_gp);

        goodsIcon = (ImageView) findViewById(R.id.good_icon);
        goodsDesc = (TextView) findViewById(R.id.good_des);
        specificationsText = (TextView) findViewById(R.id.specifications);
        priceText = (TextView) findViewById(R.id.price);
        unitText = (TextView) findViewById(R.id.unit);
        couponAmountText = (TextView) findViewById(R.id.coupon_amount);
        couponGroup = (Group) findViewById(R.id.coupon_gp);
        costText = (TextView) findViewById(R.id.cost);
        findViewById(R.id.pay_btn).setOnClickListener(this);
        shipTypeText = (TextView) findViewById(R.id.ship_type);

        detailText.setText("添加收货地址");

        loadingIcon = (ImageView) findViewById(R.id.litemall_loading_layout_iv);
        loadingView = findViewById(R.id.loading_view);
        maskView = findViewById(R.id.mask);
        // Registering even a null listener makes the mask clickable, so while it is visible it
        // takes taps meant for the views beneath it.
        maskView.setOnClickListener(null);
        container = (RelativeLayout) findViewById(R.id.container);
        remarkContent = (TextView) findViewById(R.id.remark_content);
        // Caps the remark at 50 characters; submitOrder sends this text as "notes".
        remarkContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }


    private void loadPreOrder() {
        // Without a network, the page shows the error layout instead; onErrorRefresh calls
        // loadPreOrder again, so this check runs on every retry.
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            attachErrorLayout(container);
            return;
        }
        detachErrorLayout(container);
        LiveMallApi liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.getPrepaidOrder(goodsId, productId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                onPreOrderLoaded((PreOrder) o);
            }

            protected void onPreOrderLoaded(PreOrder preOrder) {

                // Skips all view updates when activityExist is false, so a reply that arrives
                // after the page closed changes nothing.
                if (!activityExist) return;

                // A null pre-order leaves the placeholder views and a null address as they are.
                if (preOrder != null) {

                    goodsName = preOrder.getGoods_name();
                    goodsDesc.setText(goodsName);

                    String imgUrl = preOrder.getProduct_pic_url();
                    ImageLoader2.loadImage(goodsIcon, imgUrl, R.drawable.goods_default);

                    retailPrice = preOrder.getRetail_price();
                    priceText.setText("¥" + retailPrice + "/件");

                    StringBuilder sb = new StringBuilder();
                    List<PreOrder.ProductSpecificationsBean> list = preOrder.getProduct_specifications();
                    // Specs are joined as key:value with ";" only between items, e.g. [color=red,
                    // size=L] gives "color:red;size:L". An item that throws does not stop the
                    // rest.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            int size = list.size() - 1;

                            try {
                                if (i < size) {
                                    PreOrder.ProductSpecificationsBean bean = list.get(i);
                                    sb.append(bean.getSpec_key());
                                    sb.append(":");
                                    sb.append(bean.getSpec_value());
                                    sb.append(";");
                                } else {
                                    PreOrder.ProductSpecificationsBean bean = list.get(i);
                                    sb.append(bean.getSpec_key());
                                    sb.append(":");
                                    sb.append(bean.getSpec_value());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    specificationsText.setText("规格:" + sb);

                    unitText.setText("x1");

                    double postage = preOrder.getPostage();
                    // Postage of -1 or 0 both show the free-shipping text; any other value is
                    // shown as ¥ plus the amount in red.
                    if (postage != -1) {
                        if (postage == 0) {
                            shipTypeText.setText("包邮");
                        } else {
                            shipTypeText.setText("¥" + postage);
                            shipTypeText.setTextColor(Color.parseColor("#F23B50"));
                        }
                    } else {
                        shipTypeText.setText("包邮");
                    }

                    actualPrice = preOrder.getActual_price();
                    costText.setText("¥" + actualPrice);

                    // The default address may be null; refreshAddressView switches the row to the
                    // add-address layout in that case.
                    address = preOrder.getUser_default_address();
                    refreshAddressView();
                }
            }

        });
    }

    @Override
    protected void onErrorRefresh(View rootView) {
        super.onErrorRefresh(rootView);
        // Retry path from the error layout: it repeats the network check and the pre-order
        // request.
        loadPreOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.address_layout:
                // Passes the current address id when there is one; the pick comes back in
                // onActivityResult under GET_ADDRESS.
                Intent intent = new Intent(this, SendeeAddressListActivity.class);
                if (address != null) {
                    intent.putExtra("id", address.get_id());
                }

                startActivityForResult(intent, GET_ADDRESS);
                break;

            case R.id.pay_btn:
                // Loading is shown before the address check and hidden again on that early return,
                // so the spinner never stays up without a request.
                showLoading(true);
                if (address == null) {
                    showLoading(false);
                    Toast.makeText(BoxMallApplication.getHostContext(), "请填写地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Analytics parameters for the pay click; the four product_name keys are added
                // only when productNameConf was passed in.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("goods_id", goodsId);
                hashMap.put("goods_name", goodsName);
                hashMap.put("rec_trace_id", recTraceId);
                hashMap.put("entrance", entrance);
                hashMap.put("room_name", roomName);
                hashMap.put("room_id", roomId);
                if (productNameConf != null) {
                    hashMap.put("product_name", productNameConf.getProduct_name());
                    hashMap.put("product_name_level1", productNameConf.getProduct_name_level1());
                    hashMap.put("product_name_level2", productNameConf.getProduct_name_level2());
                    hashMap.put("product_name_level3", productNameConf.getProduct_name_level3());
                }
                hashMap.put("rec_trace_id", recTraceId);
                hashMap.put("rr_mark", rrMark);
                hashMap.put("rr_sid", rrSid);
                StatReporter.report("u_click_origin_pay", hashMap);

                // submitOrder reads address.get_id(), which is safe here only because the null
                // check above returned first.
                submitOrder();
                break;
        }
    }

    private void submitOrder() {
        JSONObject params = new JSONObject();
        // A failing put is swallowed, and the body carries whatever keys were added before it.
        try {
            params.put("user_id", UserAccountManager.getInstance().getUserId());
            params.put("info_id", infoId);
            params.put("shop_id", shopId);
            params.put("address_id", address.get_id());
            params.put("goods_sn", goodsId);
            params.put("product_id", productId);
            params.put("platform", "android");
            params.put("pay_type", "WX");
            params.put("room_id", roomId);
            params.put("notes", remarkContent.getText().toString());
            if (productNameConf != null) {
                params.put("product_name", productNameConf.getProduct_name());
                params.put("product_name_level1", productNameConf.getProduct_name_level1());
                params.put("product_name_level2", productNameConf.getProduct_name_level2());
                params.put("product_name_level3", productNameConf.getProduct_name_level3());
            }
            params.put("entrance", entrance);
            params.put("rec_trace_id", recTraceId);
            params.put("rr_mark", rrMark);
            params.put("rr_sid", rrSid);
        } catch (Exception ex) {

        }


        // Sends the parameters as a JSON request body with UTF-8 charset.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());

        LiveMallApi liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.payOrder(body).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                onPayIntentLoaded((WXPayIntent) o);
            }

            // A null pay intent starts no payment; complete still hides the loading view.
            protected void onPayIntentLoaded(WXPayIntent intent) {
                if (intent != null) {
                    payOrder(intent);
                }
            }

            @Override
            public void onFailure(Call call, Throwable ex) {
                super.onFailure(call, ex);
                showLoading(false);
            }

            // complete hides loading after a response and onFailure hides it after an error, so
            // the spinner comes down on both paths.
            @Override
            protected void complete() {
                super.complete();
                showLoading(false);
            }
        });
    }

    public void payOrder(WXPayIntent intent) {
        try {
            WXPayIntent.WXBean wx = intent.getWX();

            // Without a WX block nothing is sent and wxOrderId keeps its old value, so onResume
            // will not check this order.
            if (wx != null) {

                // Stored before WeChat opens, so returning to the page through onResume or
                // onNewIntent can query this order's status.
                wxOrderId = intent.getOrder_id();

                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                // The app id from resources is registered with the SDK before sendReq is called.
                api.registerApp(getResources().getString(R.string.wechat_appid));

                // Every PayReq field is copied unchanged from the server reply, since the sign
                // covers these values.
                PayReq request = new PayReq();
                request.appId = wx.getAppid();
                request.nonceStr = wx.getNoncestr();
                request.packageValue = wx.getPackageX();
                request.partnerId = wx.getPartnerid();
                request.prepayId = wx.getPrepayid();
                request.sign = wx.getSign();
                request.timeStamp = wx.getTimestamp();
                // WeChat hands this back in its pay result, so the result comes back to this page.
                request.extData = "confirm_order";

                api.sendReq(request);

                ToastUtils.show("请稍后");
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request only logs and shows the failure
            // toast; loading state is not changed here.
            ex.printStackTrace();
            ToastUtils.show("支付失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the address stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_ADDRESS) {
                if (data != null) {
                    address = (UserAddressList.UserAddress) data.getSerializableExtra("address");
                    // An id of -1 means no usable address came back
                    if (address.get_id() == -1) {
                        address = null;
                    }

                    refreshAddressView();
                }
            } else if (requestCode == GET_ADDRESS_DIALOG) {
                if (data != null) {
                    // The field is overwritten even when the extra is null; the dialog text then
                    // keeps the old address, but the continue-pay button does nothing until an
                    // address is picked again.
                    address = (UserAddressList.UserAddress) data.getSerializableExtra("address");
                    if (address != null) {
                        dialogAddressText.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
                    }
                }
            }
        }
    }

    private void refreshAddressView() {
        // The address row is 80dp tall in the empty state and 115dp when showing the region, name
        // and phone lines.
        if (address == null) {
            addressInfoGroup.setVisibility(View.GONE);
            addressIcon.setImageResource(R.drawable.add_address);
            detailText.setText("添加收货地址");

            ViewGroup.LayoutParams llParams = addressLayout.getLayoutParams();
            llParams.height = ClickUtils.dp2px(this, 80f);
            addressLayout.setLayoutParams(llParams);
        } else {
            addressInfoGroup.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams llParams = addressLayout.getLayoutParams();
            llParams.height = ClickUtils.dp2px(this, 115f);
            addressLayout.setLayoutParams(llParams);

            detailText.setText(address.getAddress());
            nameText.setText(address.getName() + "    " + address.getMobile());
            regionText.setText(address.getProvince() + address.getCity() + address.getArea());
            addressIcon.setImageResource(R.drawable.address);
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            // Assumes the loading icon's drawable is an AnimationDrawable; the animation runs only
            // while the loading view is visible.
            AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getDrawable();
            drawable.start();

            loadingView.setVisibility(View.VISIBLE);
        } else {
            AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getDrawable();
            drawable.stop();

            loadingView.setVisibility(View.GONE);
        }

        // The mask follows the loading view, so taps on the page are blocked exactly while loading
        // shows.
        if (show) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    private void checkOrderStatus() {
        // Loading is shown for every check, and each outcome below hides it again.
        showLoading(true);
        LiveMallApi liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.getOrderStatus(wxOrderId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                onStatusLoaded((CheckOrderStatus) o);
            }

            protected void onStatusLoaded(CheckOrderStatus checkOrderStatus) {
                if (checkOrderStatus != null) {
                    int status = checkOrderStatus.getOrder_status();

                    // Status 201 means the order has been paid. WeChat's pay result and the return to this
                    // page both check: the first paid answer opens the success page.
                    if (status == 201) {
                        if (paid) return;
                        paid = true;

                        // Runs once on a Timer thread after 1,000 ms. Loading is hidden on the UI
                        // thread, then the success page gets actualPrice as a string (59.9 becomes
                        // "59.9") and this page finishes.
                        new Timer().schedule(new TimerTask() {
                            public void run() {
                                ConfirmOrderActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showLoading(false);
                                    }
                                });

                                Intent intent1 = new Intent(ConfirmOrderActivity.this, PaySuccessActivity.class);
                                intent1.putExtra("price", actualPrice + "");
                                startActivity(intent1);
                                finish();
                            }
                        }, 1 * 1000);
                    } else {
                        // Any status other than 201 hides loading and offers the continue-pay
                        // dialog; cashDialogShown stops a second check from stacking another one.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showLoading(false);
                            }
                        });
                        showDialogForCash(R.layout.dialog_pay_layout);
                    }
                } else {
                    // A null status hides loading without a dialog, leaving the page as it was.
                    showLoading(false);
                }
            }

            @Override
            public void onFailure(Call call, Throwable ex) {
                super.onFailure(call, ex);
                showLoading(false);
            }
        });

    }

    public void showDialogForCash(@LayoutRes int resLayout) {
        // Returns at once while a dialog is already showing, so the countdown and listeners are
        // never duplicated.
        if (cashDialogShown) return;
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        dialog.setContentView(resLayout);
        dialog.setCanceledOnTouchOutside(true);
        dialogAddressText = (TextView) dialog.findViewById(R.id.address);
        // The address line is filled and made tappable only when the layout has that view and an
        // address exists.
        if (dialogAddressText != null && address != null) {
            dialogAddressText.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
            dialogAddressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ConfirmOrderActivity.this, SendeeAddressListActivity.class);
                    if (address != null) {
                        intent.putExtra("id", address.get_id());
                    }

                    startActivityForResult(intent, GET_ADDRESS_DIALOG);
                }
            });
        }

        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        cancelView.setText("取消");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView remainTimeView = (TextView) dialog.findViewById(R.id.remain_time);
        // Counts down from 1,800,000 ms (30 minutes) in 1-second steps, starting fresh each time
        // the dialog opens. With 1,799,000 ms left, leftSecond is 1799 and the text shows
        // "00:29:59".
        final CountDownTimer timer = new CountDownTimer(1800000, 1000) {
            public void onTick(long millisUntilFinished) {
                LogUtil2.log("order_countdown_onTick", "");
                int leftSecond = (int) (millisUntilFinished / 1000);
                if (remainTimeView != null) {
                    remainTimeView.setText("请在 " + secToHour(leftSecond) + ":" + secToMunite(leftSecond) + ":" + secToScond(leftSecond) + " 内支付");
                }


            }

            public void onFinish() {
                LogUtil2.log("order_countdown_finish", "");
            }
        };

        timer.start();

        TextView payView = (TextView) dialog.findViewById(R.id.pay);
        payView.setText("继续支付¥" + actualPrice);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing payment needs an address; it reuses the stored wxOrderId with the
                // possibly newly picked address id.
                if (address != null) {
                    requestWxPay(wxOrderId, address.get_id());
                }
            }
        });

        Window window = dialog.getWindow();
        // Makes the dialog a full-width panel pinned to the bottom edge, animated with the
        // AnimBottom style.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        // Any dismissal, whether by cancel or an outside tap, stops the countdown and finishes the
        // activity. Closing the dialog therefore closes the whole page.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                    ConfirmOrderActivity.this.finish();
                    cashDialogShown = false;
                }
            }
        });


        dialog.show();
        // Set after show, and cleared again only by the dismiss listener.
        cashDialogShown = true;
    }

    public static String secToHour(int second) {
        // Whole hours by integer division, e.g. 3725 seconds gives 1.
        return unitFormat(second / 60 / 60);
    }

    public static String secToMunite(int second) {
        // Minutes left within the hour, e.g. 3725 gives 62 % 60 = 2.
        return unitFormat(second / 60 % 60);
    }

    public static String secToScond(int second) {
        // Seconds left after whole hours and minutes, e.g. 3725 - 3600 - 120 = 5, so 3725 is shown
        // as "01:02:05".
        return unitFormat(second - second / 60 / 60 * 3600 - second / 60 % 60 * 60);
    }

    public static String unitFormat(int num) {
        // Pads 0–9 to two digits (7 becomes "07"); negative values and values of 10 or more are
        // returned unchanged.
        if (num >= 0 && num < 10) {
            return "0" + num;
        }
        return "" + num;
    }


    private void requestWxPay(String orderId, int addressId) {

        JSONObject params = new JSONObject();
        try {
            params.put("user_id", UserAccountManager.getInstance().getUserId());
            params.put("platform", "android");
            params.put("pay_type", "WX");
            // order_id is sent only when non-empty, and address_id only when non-zero.
            if (StringUtils.isNotEmpty(orderId)) {
                params.put("order_id", orderId);
            }
            if (addressId != 0) {
                params.put("address_id", addressId);
            }
        } catch (Exception ex) {

        }

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());

        LiveMallApi liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        // A successful reply goes through payOrder just like the first payment, which stores the
        // returned order id; a failure only shows a toast and does not touch loading.
        liveMallApi.continuePay(body).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                onPayIntentLoaded((WXPayIntent) o);
            }

            protected void onPayIntentLoaded(WXPayIntent intent) {
                if (intent != null) {
                    payOrder(intent);
                }
            }

            @Override
            public void onFailure(Call call, Throwable ex) {
                super.onFailure(call, ex);
                Toast.makeText(BoxMallApplication.getHostContext(), "支付失败2", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
