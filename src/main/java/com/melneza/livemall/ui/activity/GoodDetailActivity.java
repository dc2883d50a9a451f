/*
 * Shows the detail page for one goods item. It reads the launch extras, binds views and dialogs,
 * then fetches the goods detail and fills the banner, price, coupon labels, HTML description and
 * share/buy bar from the response. The same response drives several optional parts: a
 * first-cashback popup with a countdown that ticks once a second, a video reward dialog, and a
 * floating circle widget that requests coin rewards as its progress completes. Buy taps either
 * open the specification dialog or request two short links, caching them and opening one in the
 * in-app web view depending on whether a given app is installed. State set by the load callback
 * (productList, shareType, rewardRule, rewardCount) is read later by onClick and the lifecycle
 * callbacks, and onDestroy stops the timer, widget, banner and web view.
 */
package com.melneza.livemall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.R;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.CircleReward;
import com.melneza.livemall.entity.CircleRule;
import com.melneza.livemall.entity.FirstCashBackDetailBean;
import com.melneza.livemall.entity.GoodDetailBean;
import com.melneza.livemall.entity.GoodInfoBean;
import com.melneza.livemall.entity.GoodProducts;
import com.melneza.livemall.entity.VideoTriggerReward;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.floatreadview.FloatViewManager;
import com.melneza.livemall.ui.custom.AdBonusDialog;
import com.melneza.livemall.ui.custom.FirstBackDialog;
import com.melneza.livemall.ui.custom.FirstDealBonusDialog;
import com.melneza.livemall.ui.custom.GoodSpecDialog;
import com.melneza.livemall.ui.custom.LiveCircleWindowView;
import com.melneza.livemall.ui.custom.x5webkit.X5BaseWebView;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.util.banner.BannerImageLoader;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebSettings;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description:  商品详情页
 */
public class GoodDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Root layout passed to attachErrorLayout and detachErrorLayout: a failed or null load swaps
     * in the error view, and a later successful load removes it again.
     */
    private RelativeLayout container;
    private ImageView backImage;
    private Banner picBanner;
    private TextView priceText,couponText,nameText,buyAfterCouponText ,specificationsText,firstDealBonusRuleText;
    private TextView hourText,minuteText,secondText,firstDealBackDetailText,promoterBonusAmountText,getCouponBuyText,shareGoodsText;
    private TextView everyDealPromoterCashText,afterCouponBuyTwoText;
    private X5BaseWebView detailWebView;
    private RelativeLayout firstDealBonusLayout;
    private LinearLayout promoterBonusInfoLayout;
    private LinearLayout shareAndBuyLayout;
    private LinearLayout shareGetBonusLayout;
    private LinearLayout shareGoodBuyLayout;
    /**
     * Created once in reportPageEnter with the launch ids. Later it receives the shop ids and the
     * whole detail response. It is shown from the specification row or, for src "sh", from the buy
     * buttons.
     */
    private GoodSpecDialog specificationDialog;
    private FirstBackDialog activityRuleDialog;
    private FirstDealBonusDialog firstCashBackDialog;
    private AdBonusDialog videoRewardDialog;
    /**
     * Stats map from the launch extras, possibly null. It is changed in place: buy clicks put an
     * empty to_page and share clicks overwrite entrance, so the entrance that fetchPddUrl sends
     * reflects any earlier share click.
     */
    private HashMap<String,String> statisticsParams;
    private String goodsSn;
    private String broadCastRoomId;
    private String goodsName,minGroupPriceText, couponDiscountText;
    private String shopId, infoId, entrance, brief;
    //扩展字段
    private String src;
    private String rrMark;
    private String rrSid;
    private String recTraceId;
    private ProductNameConf productNameConf;
    private String channelId;
    /**
     * Set by each detail load. When it is null or empty, the specification row is hidden and a tap
     * on it only shows a toast.
     */
    private List<GoodProducts> productList;
    //圆形引导框
    private LiveCircleWindowView liveCircleWindow;
    private LiveCircleWindowView.ProgressListener circleWindowListener;
    /**
     * Holds the float manager's result from showCircleWindow. While true, onAttachedToWindow does
     * not add another circle widget.
     */
    private boolean floatViewShown;
    /**
     * Set true in onAttachedToWindow and never reset. The load callback checks it so the widget is
     * only added once the window is attached.
     */
    private boolean  attachedToWindow;
    /**
     * Checked in onDestroy: once any circle reward has been granted, an EventMessage with code 24
     * is posted on the way out.
     */
    private boolean rewardGranted;//已获取过红包奖励
    /**
     * Incremented only after a non-null reward response. It is compared with the rule's
     * circle_times to stop requests and timer restarts, and with 3 to choose between a toast and
     * the widget's own coin display.
     */
    private int rewardCount;//已获取奖励次数
    /**
     * Reward rule from the latest detail response, null until one arrives. Both widget show paths
     * and onStart depend on it.
     */
    private CircleRule rewardRule;
    private ImageView goodImageThumb;
    private String goodsImageUrl;
    /**
     * Share flag from the response. 1 enables sharing; 0 keeps the bar but greys it and answers
     * share taps with a toast; 2 hides the bar in favour of a single buy button. Before any load
     * the default 0 applies.
     */
    private int shareType;
    /**
     * pddWebAppUrl and pddMobileUrl cache the short links returned by the link request; once both
     * are non-empty, later buy taps skip the network. rebateCount is shown as given in the
     * promoter bonus views.
     */
    private String pddGoodsId,pddWebAppUrl,pddMobileUrl,source,rebateCount;
    /**
     * Present only when the page was launched through the second start overload. Share clicks copy
     * its ids into the share request; when it is null they build the parameters from this page's
     * fields instead.
     */
    private GetPddInfoParams pddInfoParams;

    /**
     * Launch with the full tracking ids and a product-name config. It does not set
     * get_pdd_info_params, so pddInfoParams reads back null and sharing builds its parameters from
     * the page fields.
     */
    public static void start(Context context, String goodsSn, String broadCastRoomId,
                             String recTraceId , ProductNameConf productNameConf,
                             HashMap<String, String> statisticsParams,
                             String rrMark, String rrSid, String src,
                             String infoId, String entrance, String pddGoodsId, String channelId, String source) {

        Intent intent = new Intent(context, GoodDetailActivity.class);
        intent.putExtra("goods_sn", goodsSn);
        intent.putExtra("broad_cast_room_id", broadCastRoomId);
        intent.putExtra("product_name_conf", productNameConf);

        intent.putExtra("rec_trace_id", recTraceId);
        intent.putExtra("rr_mark", rrMark);
        intent.putExtra("rr_sid", rrSid);
        intent.putExtra("pdd_goods_id",pddGoodsId);
        intent.putExtra("channel_id",channelId);

        intent.putExtra("goods_detail_statistics_params", statisticsParams);
        intent.putExtra("src", src);
        intent.putExtra("source", source);
        intent.putExtra("info_id", infoId);
        intent.putExtra("entrance", entrance);

        context.startActivity(intent);
    }

    /**
     * Launch path carrying a prepared GetPddInfoParams. It sets no pdd_goods_id, rec_trace_id,
     * rr_mark, rr_sid or product_name_conf, so those fields are null on this path wherever the
     * page uses them.
     */
    public static void start(Context context,
                             String goodsSn,
                             String goodsSrc, String infoId, String entrance, String channel_id,
                             HashMap<String, String> statisticsParams,
                             GetPddInfoParams pddInfoParams, String source, String broad_cast_room_id){

        Intent intent = new Intent(context, GoodDetailActivity.class);

        intent.putExtra("goods_sn", goodsSn);
        intent.putExtra("channel_id", channel_id);

        intent.putExtra("src", goodsSrc);
        intent.putExtra("info_id", infoId);
        intent.putExtra("entrance", entrance);

        intent.putExtra("goods_detail_statistics_params", statisticsParams);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("source", source);
        intent.putExtra("get_pdd_info_params", pddInfoParams);
        intent.putExtra("broad_cast_room_id", broad_cast_room_id);

        context.startActivity(intent);
    }

    /**
     * Retry from the error layout repeats the detail request; a successful response detaches the
     * error view again.
     */
    @Override
    protected void onErrorRefresh(View view) {
        super.onErrorRefresh(view);
        loadGoodDetail();
    }

    @Override
    protected String getPageId() {
        return "p_goods_detail";
    }

    /**
     * Order matters here. Extras must be read before the dialogs are built from goodsSn and the
     * trace ids, and views must be bound before listeners are set and before the request can
     * deliver into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        readIntentExtras();
        reportPageLeave();
        initListeners();
        reportPageEnter();
        loadGoodDetail();
    }

    /**
     * Despite its name, this builds the video reward dialog and the bottom-sheet specification
     * dialog. The extras must already be read, because the specification dialog is set up with
     * goodsSn, src, room, entrance, trace ids and the product-name config.
     */
    private void reportPageEnter() {
        videoRewardDialog = new AdBonusDialog(this);
        videoRewardDialog.setAdListener(new AdBonusDialog.Listener() {
            @Override
            public void onPlayClick(int playType) {
                // Only play type 2 is tracked; other types produce no event.
                if (playType == 2){
                    trackEvent("u_video_ad_popup_click", "live_room_goods_detail");
                }
            }

            @Override
            public void onCloseClick() {

            }
        });

        videoRewardDialog.setTitleText("感谢您认真浏览商品");
        videoRewardDialog.setTipText("多看商品拿更多奖励哟~");
        videoRewardDialog.setAdScene(2);

        // The null guard keeps a single specification dialog per activity. The window setup below
        // runs on every call and relies on the dialog existing.
        if (specificationDialog==null){
            specificationDialog=new GoodSpecDialog(this,goodsSn);
            specificationDialog.setChannel(src);
            specificationDialog.setRoomId(broadCastRoomId);
            specificationDialog.setEntrance(entrance);
            specificationDialog.setTraceIds(recTraceId,rrSid,rrMark);
            specificationDialog.setProductNameConf(productNameConf);
        }
        // Bottom sheet layout: full width, content height, anchored to the bottom and using the
        // AnimBottom animation style.
        Window window = specificationDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    /**
     * Despite its name, this looks up every view, creates the first-cashback and rule dialogs, and
     * configures the web view. initListeners and the load callback both rely on these references
     * being set.
     */
    private void reportPageLeave() {
        container = (RelativeLayout) findViewById(R.id.rl_container);
        backImage = (ImageView) findViewById(R.id.ic_back);
        picBanner=(Banner)findViewById(R.id.good_pic_banner);
        priceText=(TextView)findViewById(R.id.good_price);
        couponText=(TextView)findViewById(R.id.good_coupon);
        nameText=(TextView)findViewById(R.id.good_name);
        detailWebView=(X5BaseWebView)findViewById(R.id.web_good_detail);
        buyAfterCouponText=(TextView)findViewById(R.id.after_coupon_buy);
        specificationsText=(TextView)findViewById(R.id.good_specifications);
        firstDealBonusRuleText=(TextView)findViewById(R.id.first_deal_bonus_rule);
        hourText=(TextView)findViewById(R.id.left_time_hour);
        minuteText=(TextView)findViewById(R.id.left_time_minute);
        secondText=(TextView)findViewById(R.id.left_time_second);
        firstCashBackDialog=new FirstDealBonusDialog(this);
        firstDealBonusLayout=(RelativeLayout)findViewById(R.id.first_deal_bonus);
        firstDealBackDetailText=(TextView)findViewById(R.id.first_deal_back_detail);
        promoterBonusInfoLayout=(LinearLayout)findViewById(R.id.ll_promoter_bonus_info);
        promoterBonusAmountText=(TextView)findViewById(R.id.promoter_bonus_amount);
        getCouponBuyText=(TextView)findViewById(R.id.get_coupon_buy);
        shareGoodsText=(TextView)findViewById(R.id.tv_share_goods);
        shareAndBuyLayout=(LinearLayout)findViewById(R.id.ll_share_and_buy);
        afterCouponBuyTwoText=(TextView)findViewById(R.id.after_coupon_buy_two);
        shareGetBonusLayout=(LinearLayout)findViewById(R.id.ll_share_get_bonus);
        everyDealPromoterCashText=(TextView)findViewById(R.id.every_deal_promoter_cash);
        shareGoodBuyLayout=(LinearLayout)findViewById(R.id.ll_share_good_buy);
        goodImageThumb=(ImageView)findViewById(R.id.good_img_thumb);
        // Rule dialog has only a confirm button and a fixed title; its body text is set from each
        // detail response.
        activityRuleDialog= new FirstBackDialog.Builder().setCancelVisible(false).setEnsureText("我知道了").
                setTitle("活动规则").create(this);
        // JavaScript, a wide viewport and overview mode let the server-supplied HTML description
        // run its scripts and fit the screen width.
        WebSettings webSettings= detailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Taps on these views all go to onClick, which switches on the view id.
     */
    private void initListeners() {
        backImage.setOnClickListener(this);
        specificationsText.setOnClickListener(this);
        buyAfterCouponText.setOnClickListener(this);
        firstDealBonusRuleText.setOnClickListener(this);
        shareGetBonusLayout.setOnClickListener(this);
        shareGoodBuyLayout.setOnClickListener(this);
        // The rule dialog has no cancel button, so only confirm needs handling, and it just closes
        // the dialog.
        activityRuleDialog.setListener(new FirstBackDialog.Listener() {
            @Override
            public void onEnsureClick() {
                activityRuleDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * One of two places that add the circle widget; this one covers a detail response that arrived
     * before the window was attached. The floatViewShown check prevents a second widget when one
     * is already showing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;

        if (!floatViewShown) {
            //没有红包悬浮窗
            if (rewardRule != null) {
                showCircleWindow(rewardRule);
            }
        }
    }
    /**
     * Extras that the chosen start overload did not set come back null; no defaults are filled in
     * here.
     */
    private void readIntentExtras() {
        Intent extras= getIntent();
        goodsSn=extras.getStringExtra("goods_sn");
        broadCastRoomId=extras.getStringExtra("broad_cast_room_id");
        productNameConf= (ProductNameConf) getIntent().getSerializableExtra("product_name_conf");
        rrMark=getIntent().getStringExtra("rr_mark");
        rrSid=getIntent().getStringExtra("rr_sid");
        recTraceId=getIntent().getStringExtra("rec_trace_id");
        statisticsParams= (HashMap<String, String>) getIntent().getSerializableExtra("goods_detail_statistics_params");
        src=getIntent().getStringExtra("src");
        infoId=getIntent().getStringExtra("info_id");
        pddGoodsId=getIntent().getStringExtra("pdd_goods_id");
        channelId=getIntent().getStringExtra("channel_id");
        entrance=getIntent().getStringExtra("entrance");
        pddInfoParams=(GetPddInfoParams)extras.getSerializableExtra("get_pdd_info_params");
        source=extras.getStringExtra("source");
    }

    /**
     * Requests detail by goodsSn, room, pddGoodsId, channel and source, then fills the page. A
     * null body or a failure attaches the error layout on container, whose retry calls this method
     * again.
     */
    private void loadGoodDetail() {
        HttpManager.getInstance()
                .create(LiveMallApi.class)
                .getGoodsInfo(goodsSn,broadCastRoomId,pddGoodsId,channelId,source)
                .enqueue(new NetDataCallback() {

                    @Override
                    protected void success(Object data) {
                        bindGoodDetail((GoodDetailBean) data);
                    }

                    // Returns early if the activity is gone, so no view or dialog is touched after
                    // teardown. Binding runs in this order: specification row, share bar, rule
                    // text, first-cashback, video reward, goods info, and finally the circle
                    // widget.
                    protected void bindGoodDetail(GoodDetailBean goodDetailBean) {
                        if (!ismIsActivityExist()){
                            return;
                        }

                        if (goodDetailBean != null){
                            detachErrorLayout(container);
                            productList = goodDetailBean.getProduct_list();
                            if (productList==null || productList.size() ==0 ){
                                specificationsText.setVisibility(View.GONE);
                            }else {
                                specificationsText.setVisibility(View.VISIBLE);
                            }
                            GoodInfoBean goodInfoBean=goodDetailBean.getInfo();
                            VideoTriggerReward videoTriggerReward = goodDetailBean.getVideo_trigger_reward();

                            shareType=goodDetailBean.getShare();
                            // Type 1 selects the share cell and uses color_DDC28C; type 0
                            // unselects it and uses color_999999. Both keep the share bar and
                            // promoter info visible. Share types other than 0, 1 and 2 leave the
                            // bar as the layout defines it.
                            if (shareType==1){
                                shareAndBuyLayout.setVisibility(View.VISIBLE);
                                buyAfterCouponText.setVisibility(View.GONE);
                                promoterBonusInfoLayout.setVisibility(View.VISIBLE);
                                shareGetBonusLayout.setSelected(true);
                                everyDealPromoterCashText.setTextColor(getResources().getColor(R.color.color_DDC28C));
                                shareGoodsText.setTextColor(getResources().getColor(R.color.color_DDC28C));
                            }else if (shareType==0){
                                shareAndBuyLayout.setVisibility(View.VISIBLE);
                                buyAfterCouponText.setVisibility(View.GONE);
                                promoterBonusInfoLayout.setVisibility(View.VISIBLE);
                                shareGetBonusLayout.setSelected(false);
                                everyDealPromoterCashText.setTextColor(getResources().getColor(R.color.color_999999));
                                shareGoodsText.setTextColor(getResources().getColor(R.color.color_999999));
                            }else if (shareType==2){
                                shareAndBuyLayout.setVisibility(View.GONE);
                                buyAfterCouponText.setVisibility(View.VISIBLE);
                                promoterBonusInfoLayout.setVisibility(View.GONE);
                            }
                            //规则弹窗
                            activityRuleDialog.setContentText(goodDetailBean.getFirst_cashback_rules());
                            //首返弹窗
                            FirstCashBackDetailBean firstCashBackDetailBean = goodDetailBean.getFirst_cashback_details();
                            // Without a first-cashback block, neither the popup nor the banner is
                            // touched and the countdown never starts.
                            if (firstCashBackDetailBean != null){
                                // The popup amount comes from the goods info, so the popup is
                                // skipped when info is missing, even if the flag asks for it.
                                if (firstCashBackDetailBean.isPopup_window() && goodInfoBean != null){
                                    firstCashBackDialog.setAmount(goodInfoBean.getFirst_cashback());
                                    firstCashBackDialog.show();

                                }

                                // The specification dialog gets the same flag, so its
                                // first-cashback display matches the page.
                                specificationDialog.setShowFirstDealBack(firstCashBackDetailBean.isShow_icon());
                                if (firstCashBackDetailBean.isShow_icon()){
                                    //显示首返
                                    if (goodInfoBean != null){
                                        // Two decimal places, for example 3.5 is shown as 3.50.
                                        firstDealBackDetailText.setText(""+String.format("%.2f",goodInfoBean.getFirst_cashback()));
                                    }
                                    firstDealBonusLayout.setVisibility(View.VISIBLE);
                                    // The server's remaining seconds seed the field that onTick
                                    // counts down. updateCountdown paints the starting value
                                    // before the timer starts ticking.
                                    leftTimeSeconds = firstCashBackDetailBean.getTime_left();
                                    updateCountdown(leftTimeSeconds);
                                    countDownTimer.start();
                                }else {
                                    firstDealBonusLayout.setVisibility(View.GONE);
                                }
                            }

                            //视频触发
                            if (videoTriggerReward != null && AppConfigManager.getInstance().isGoodsVideoTriggerOpen()){
                                // Shown only when the response carries a trigger and the config
                                // switch is on; the expose event is reported at display time.
                                videoRewardDialog.show();
                                trackEvent("u_video_ad_popup_expose", "live_room_goods_detail");
                                videoRewardDialog.setAmountText(videoTriggerReward.getCoin());
                                videoRewardDialog.setButtonText(videoTriggerReward.getButton_content());
                            }

                            if (goodInfoBean != null){
                                rebateCount=goodInfoBean.getRebate_count();
                                goodsImageUrl=goodInfoBean.getGoods_image_url();
                                brief = goodInfoBean.getBrief();
                                // The thumbnail loads with the feed default background as
                                // placeholder. goodsImageUrl and brief are kept in fields.
                                Glide.with(GoodDetailActivity.this)
                                        .load(goodsImageUrl)
                                        .placeholder(R.drawable.feed_default_bg)
                                        .into(goodImageThumb);
                                promoterBonusAmountText.setText(rebateCount);
                                everyDealPromoterCashText.setText("每单赚 ￥ "+rebateCount);
                                String goodsDetailText=goodInfoBean.getDetail();
                                // The description is HTML text loaded with a null base URL, so
                                // relative links inside it have no base to resolve against.
                                detailWebView.loadDataWithBaseURL(null, goodsDetailText, "text/html", "UTF-8", null);
                                List<String> bannerImages=goodInfoBean.getGoods_gallery_urls();
                                initBanner(bannerImages);
                                goodsName=goodInfoBean.getName();
                                nameText.setText(goodInfoBean.getName());
                                // The price becomes text by appending an empty string, with no
                                // rounding: 29.9 is shown as "29.9".
                                minGroupPriceText=goodInfoBean.getMin_group_price()+"";
                                priceText.setText(minGroupPriceText);
                                shopId=goodInfoBean.getShop_id();
                                // The shop id and the launch infoId are forwarded to the
                                // specification dialog.
                                if (specificationDialog!=null){
                                    specificationDialog.setShopInfo(shopId,infoId);
                                }
                                //拼夕夕的商品，如果有券金额，就显示；如果没有，就不显示。
                                if (StringUtils.isEqual("sh", src)) {
                                    // For src "sh", no coupon line is shown and both buy buttons
                                    // use the plain purchase label. For src values other than sh,
                                    // pdd and pdd_zs, these texts stay as the layout sets them.
                                    couponText.setVisibility(View.GONE);//券后减xxx元
                                    buyAfterCouponText.setText("立即购买");
                                    getCouponBuyText.setText("立即购买");
                                    afterCouponBuyTwoText.setVisibility(View.GONE);
                                }else if(StringUtils.isEqual("pdd", src) || StringUtils.isEqual("pdd_zs", src)){
                                    // With a positive discount, the after-coupon price is the min
                                    // group price minus the discount, at two decimals: 29.9 and 5
                                    // give "24.90". A zero or negative discount falls back to the
                                    // plain purchase labels.
                                    if (goodInfoBean.getCoupon_discount() > 0) {
                                        couponText.setVisibility(View.VISIBLE);
                                        couponDiscountText = goodInfoBean.getCoupon_discount() + "";
                                        couponText.setText("领券后减" + goodInfoBean.getCoupon_discount() + "元");
                                        buyAfterCouponText.setText("券后" + " ¥ " + String.format("%.2f", goodInfoBean.getMin_group_price() - goodInfoBean.getCoupon_discount()) + " 立即购买");
                                        getCouponBuyText.setText("领券购买");
                                        afterCouponBuyTwoText.setText("券后 ¥ "+String.format("%.2f", goodInfoBean.getMin_group_price() - goodInfoBean.getCoupon_discount()));
                                    } else {
                                        couponText.setVisibility(View.GONE);
                                        buyAfterCouponText.setText("立即购买");
                                        getCouponBuyText.setText("立即购买");
                                        afterCouponBuyTwoText.setVisibility(View.GONE);
                                    }
                                }
                                // The full response goes to the dialog only when there are specs
                                // to choose from.
                                if (productList != null && productList.size() != 0) {
                                    specificationDialog.setGoodDetail(goodDetailBean);
                                }
                            }

                            //加载图层
                            rewardRule = goodDetailBean.getReward_rule();
                            // Second path for the circle widget, covering a response that arrives
                            // after attachment. The destroy check avoids adding a float view for
                            // an activity that is going away.
                            if (attachedToWindow && rewardRule != null && !isDestroy(GoodDetailActivity.this)) {
                                showCircleWindow(rewardRule);
                            }

                        }else {
                            // A null body is treated the same as a network failure.
                            attachErrorLayout(container);
                        }
                    }

                    @Override
                    protected void fail(int statusCode, String errorMsg) {
                        super.fail(statusCode, errorMsg);
                        attachErrorLayout(container);
                    }
                });
    }
    /**
     * Runs for at most one hour with one-second ticks, but the displayed time comes from
     * leftTimeSeconds, which drops by one per tick, not from millisUntilFinished. At zero it posts
     * EventMessage(27), hides the first-cashback views here and in the dialog, and cancels itself.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 60 * 1000, 1000) {//1小时倒计时
        @Override
        public void onTick(long millisUntilFinished) {
            leftTimeSeconds --;
            if (leftTimeSeconds <= 0){
                //关闭自己
                EventBus.getDefault().post(new EventMessage(27));
                if (firstDealBonusLayout!=null){
                    firstDealBonusLayout.setVisibility(View.GONE);
                }
                if (specificationDialog != null){
                    specificationDialog.setFirstDealBackVisible(false);
                }
                cancel();
                return;
            }
            // The parts are split like this: 3725 seconds gives 3725/3600 = 1 hour, 3725/60 = 62
            // and 62%60 = 2 minutes, 3725%60 = 5 seconds, painted as 01:02:05.
            leftHours = leftTimeSeconds/3600;
            leftMinutes = leftTimeSeconds/60%60;
            leftSeconds = leftTimeSeconds%60;

            // The shown values hold the last painted parts, so a label whose value has not changed
            // is not rewritten each second. They are updated only after all three checks.
            if (hourText != null && leftHours != shownHours) {
                if (leftHours<10){
                    hourText.setText("0"+leftHours);
                }else {
                    hourText.setText(""+leftHours);
                }
            }
            if (minuteText != null && leftMinutes != shownMinutes) {
                if (leftMinutes<10){
                    minuteText.setText("0"+leftMinutes);
                }else {
                    minuteText.setText(""+leftMinutes);
                }
            }
            if (secondText != null && leftSeconds != shownSeconds) {
                if (leftSeconds<10){
                    secondText.setText("0"+leftSeconds);
                }else {
                    secondText.setText(""+leftSeconds);
                }
            }
            // The cache is updated even when a label is null, so comparisons stay aligned with the
            // computed time.
            shownHours = leftHours;
            shownMinutes = leftMinutes;
            shownSeconds = leftSeconds;
        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Remaining seconds, seeded from the response and decremented by onTick.
     */
    private long leftTimeSeconds;
    private long leftHours, leftMinutes, leftSeconds;
    /**
     * The last values written to the three labels. updateCountdown sets them, so the first tick
     * rewrites only the parts that changed.
     */
    private long shownHours, shownMinutes, shownSeconds;

    /**
     * Paints all three labels unconditionally and syncs both sets of values. Values under 10 get a
     * leading zero, so 7 becomes "07"; hours of 100 or more print in full.
     */
    private void updateCountdown(long leftTimeSeconds) {
        leftHours = leftTimeSeconds/3600;
        leftMinutes = leftTimeSeconds/60%60;
        leftSeconds = leftTimeSeconds%60;
        shownHours = leftHours;
        shownMinutes = leftMinutes;
        shownSeconds = leftSeconds;
        if (hourText != null) {
            if (leftHours<10){
                hourText.setText("0"+leftHours);
            }else {
                hourText.setText(""+leftHours);
            }
        }
        if (minuteText != null) {
            if (leftMinutes<10){
                minuteText.setText("0"+leftMinutes);
            }else {
                minuteText.setText(""+leftMinutes);
            }
        }
        if (secondText != null) {
            if (leftSeconds<10){
                secondText.setText("0"+leftSeconds);
            }else {
                secondText.setText(""+leftSeconds);
            }
        }
    }

    /**
     * A null or empty gallery leaves the banner unconfigured. Autoplay is turned off, so the 3000
     * ms delay has no effect unless autoplay is enabled; the click listener does nothing.
     */
    private void initBanner(List<String> bannerImages) {
        if ((bannerImages == null) || (bannerImages.size() == 0)){
            return;
        }
        //设置图片加载器
        picBanner.setImageLoader(new BannerImageLoader());
        //设置广告图片集合
        picBanner.setImages(bannerImages);
        //关闭自动轮播
        picBanner.isAutoPlay(false);
        //设置轮播间隔
        picBanner.setDelayTime(3000);
        //设置指示器样式
        picBanner.setBannerStyle(2);

        //设置点击事件
        picBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        // Any exception from start is swallowed, leaving the banner unstarted while the rest of
        // the page still binds.
        try {
            picBanner.start();
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ic_back:
                finish();
                break;
            case R.id.good_specifications:
                // Without products the dialog is never shown; the toast explains why.
                if (productList==null || productList.size() ==0){
                    ToastHelper.showToast(this, "此商品没有可以选择的规格");
                    return;
                }
                if (specificationDialog!=null){
                    specificationDialog.show();
                }
                break;
            case R.id.first_deal_bonus_rule:
                activityRuleDialog.show();
                break;
            case R.id.ll_share_get_bonus:
                // Sharing works only for type 1. Type 0 shows a toast; any other type does
                // nothing.
                if (shareType==1){
                    //分享
                    if (pddInfoParams!=null){
                        // Every id comes from the passed-in params. Only entrance is fixed to
                        // goods_detail, and source comes from this page.
                        RequestGoodsShareDetail requestGoodsShareDetail=new RequestGoodsShareDetail();
                        requestGoodsShareDetail.channel_id=pddInfoParams.getChannel_id();
                        requestGoodsShareDetail.broad_cast_room_id=pddInfoParams.getRoom_id();
                        requestGoodsShareDetail.goods_sn=pddInfoParams.getGoods_sn();
                        requestGoodsShareDetail.group_id=pddInfoParams.getGroup_id();
                        requestGoodsShareDetail.rr_sid=  pddInfoParams.getRr_sid();
                        requestGoodsShareDetail.rr_mark=  pddInfoParams.getRr_mark();
                        requestGoodsShareDetail.rec_trace_id= pddInfoParams.getRec_trace_id();
                        requestGoodsShareDetail.sn= pddInfoParams.getSn();
                        requestGoodsShareDetail.recall_mark= pddInfoParams.getRecall_mark();
                        requestGoodsShareDetail.entrance="goods_detail";
                        requestGoodsShareDetail.product_name_level3=pddInfoParams.getProduct_name_level3();
                        requestGoodsShareDetail.product_name_level2=pddInfoParams.getProduct_name_level2();
                        requestGoodsShareDetail.product_name_level1=pddInfoParams.getProduct_name_level1();
                        requestGoodsShareDetail.product_name=pddInfoParams.getProduct_name();
                        requestGoodsShareDetail.source=source;

                        ShareGoodsActivity.start(this,pddInfoParams,requestGoodsShareDetail);
                    } else {
                        //构造一个pddInfoParams
                        GetPddInfoParams params = new GetPddInfoParams();
                        // Fallback params built from this page: an empty pdd goods id, share set
                        // off, and the name read back from the name label, which is filled only
                        // after the detail has loaded.
                        params.setGoods_sn(goodsSn);
                        params.setPdd_goods_id("");
                        params.setShare(false);
                        params.setGoods_name(nameText.getText().toString().trim());//商品名称
                        params.setSource(source);

                        if (productNameConf != null){
                            params.setProduct_name(productNameConf.getProduct_name());
                            params.setProduct_name_level1(productNameConf.getProduct_name_level1());
                            params.setProduct_name_level2(productNameConf.getProduct_name_level2());
                            params.setProduct_name_level3(productNameConf.getProduct_name_level3());
                        }
                        RequestGoodsShareDetail requestGoodsShareDetail=new RequestGoodsShareDetail();
                        requestGoodsShareDetail.broad_cast_room_id=broadCastRoomId;
                        requestGoodsShareDetail.goods_sn = goodsSn;
                        requestGoodsShareDetail.rec_trace_id = recTraceId;
                        requestGoodsShareDetail.entrance="goods_detail";
                        if (productNameConf != null){
                            requestGoodsShareDetail.product_name_level3=productNameConf.getProduct_name_level3();
                            requestGoodsShareDetail.product_name_level2=productNameConf.getProduct_name_level2();
                            requestGoodsShareDetail.product_name_level1=productNameConf.getProduct_name_level1();
                            requestGoodsShareDetail.product_name=productNameConf.getProduct_name();
                        }
                        requestGoodsShareDetail.source=source;

                        ShareGoodsActivity.start(this,params,requestGoodsShareDetail);
                    }

                    // Reported after either share branch has started the share screen.
                    trackShareClick();
                }else if (shareType==0){
                    ToastUtils.show("推广员才可以分享商品赚钱哦~");
                }
                break;
            case R.id.after_coupon_buy:
            case R.id.ll_share_good_buy:
                // Both buy entries report the same click event, then follow onBuyClick's routing
                // by src.
                if (statisticsParams != null) {
                    statisticsParams.put("to_page", "");
                }
                StatReporter.report("u_click_coinmall_buy", statisticsParams);
                onBuyClick();
                break;

        }
    }

    /**
     * Reports nothing when statisticsParams is null. It writes entrance into the shared map, which
     * fetchPddUrl later reads.
     */
    private void trackShareClick() {
        if (statisticsParams != null) {
            statisticsParams.put("entrance", "goods_detail");
            StatReporter.report("u_goods_share_click", statisticsParams);
        }
    }

    private void onBuyClick() {
        // A click can arrive while the activity is being destroyed; in that case nothing is
        // opened.
        if (isDestroyed())
            return;
        // sh goods are bought through the specification dialog, and pdd and pdd_zs goods through
        // the link request; any other src does nothing.
        if (StringUtils.isEqual("sh", src)){
            //直接购买自建商品
            if(specificationDialog != null)
                specificationDialog.show();
        }else if (StringUtils.isEqual("pdd_zs", src) || StringUtils.isEqual("pdd", src)){
            //购买拼多多商品
            fetchPddUrl(false);
        }

    }

    /**
     * 通过商品号获取拼多多验证跳转地址
     */
    private void fetchPddUrl(boolean share) {
        // When both cached links are present, the page opens directly with no network call and no
        // fast-click check.
        if (StringUtils.isNotEmpty(pddWebAppUrl) && StringUtils.isNotEmpty(pddMobileUrl)){
            openPddApp();
        } else {
            // The fast-click guard applies only to the network path; once the links are cached,
            // repeated taps still open pages.
            if(ClickUtils.isFastClick()){
                ToastUtils.show(AppContext.getContext(), "请勿频繁点击", 0);
                return;
            }
            // Without a goods serial the request is not sent and the tap does nothing.
            if (TextUtils.isEmpty(goodsSn)) {
                return;
            }
            // org.json's put removes the key when the value is null, so null fields are left out
            // of the body. A JSONException leaves the body partly filled, and it is still sent.
            JSONObject pb = new JSONObject();
            try {
                pb.put("goods_sn", goodsSn);
                pb.put("pdd_goods_id", pddGoodsId);
                pb.put("room_id", broadCastRoomId);
                pb.put("channel_id", channelId);
                pb.put("share", share);
                pb.put("source", source);
                pb.put("rec_trace_id", recTraceId);
                pb.put("rr_sid", rrSid);
                pb.put("rr_mark", rrMark);
                if (statisticsParams != null){
                    pb.put("entrance", statisticsParams.get("entrance"));
                }
                if (productNameConf != null){
                    pb.put("product_name", productNameConf.getProduct_name());
                    pb.put("product_name_level1", productNameConf.getProduct_name_level1());
                    pb.put("product_name_level2", productNameConf.getProduct_name_level2());
                    pb.put("product_name_level3", productNameConf.getProduct_name_level3());
                }
            } catch (Exception e) {
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    pb.toString());
            // On success the response must have code 1 and a data object holding both link keys.
            // Any other shape is caught and ignored, leaving the cache incomplete so the next tap
            // retries the request.
            HttpManager.getInstance().apiService.getPddUrl(body).enqueue(new HttpCallback2() {

                @Override
                public void OnSucceed(String response) {
                    LogUtil2.log("fetchPddUrl result", response);
                    try {
                        JSONObject baseJson = new JSONObject(response);
                        // data is read before code is checked, so a response without a data object
                        // throws and is swallowed whatever its code.
                        JSONObject dataJson = baseJson.getJSONObject("data");
                        int code = baseJson.getInt("code");
                        if (code == 1){
                            pddWebAppUrl = dataJson.getString("we_app_web_view_short_url");
                            pddMobileUrl = dataJson.getString("mobile_short_url");

                            LogUtil2.log("跳pdd1");
                            openPddApp();
                        }

                    } catch (Exception e) {
                    }
                }

                // Failures only show a toast; the cached links stay as they were.
                @Override
                public void OnFailed(int code, String message) {
                    ToastUtils.show("数据错误，请稍后尝试");
                }
            });
        }
    }

    /**
     * 跳转到拼多多
     */
    private void openPddApp() {
        LogUtil2.log("跳pdd");
        Intent intent = new Intent(this, X5WebViewActivity.class);
        // Uses the mobile link when the checked package is installed and the web-app link
        // otherwise. Both open in the in-app X5 web view with scheme support on.
        if (isAppInstalled(this, "com.xunmeng.pinduoduo")){
            intent.putExtra("url", pddMobileUrl);
        } else{
            intent.putExtra("url", pddWebAppUrl);
        }
        intent.putExtra("schemeSupport", true);
        startActivity(intent);
    }

    /**
     * 检测指定包名的应用是否已安装
     */
    private boolean isAppInstalled(Context context, String pckName) {
        // Scans the installed package list and compares names case-insensitively; returns false
        // when nothing matches.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infoList = pm.getInstalledPackages(0);
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).packageName.equalsIgnoreCase(pckName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes the widget timer only while rewardCount is below the rule's circle_times; once the
     * limit is reached, the pause from onStop stays in effect.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (rewardRule != null && rewardCount < rewardRule.getCircle_times()){
            if (liveCircleWindow != null){
                liveCircleWindow.restartTimer();
            }
        }
    }

    /**
     * Pauses the widget timer whenever the page stops; onStart resumes it if rewards remain.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (liveCircleWindow != null){
            liveCircleWindow.pauseTimer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardGranted) {
            EventBus.getDefault().post(new EventMessage(24));
        }
        // Cancelling here stops onTick from posting the message or touching views after destroy.
        countDownTimer.cancel();
        releaseCircleWindow();
        try {
            picBanner.releaseBanner();
        }catch (Exception e){

        }
        // The web view's cache and history are cleared before it is destroyed, and the reference
        // is then dropped.
        detailWebView.clearCache(true);
        detailWebView.clearHistory();
        detailWebView.destroy();
        detailWebView = null;
    }

    /**
     * Callers pass this.rewardRule, so the null check on the parameter and the isReward_open check
     * on the field read the same rule. A new widget is created on each call. The timer, layout
     * params and progress listener are attached only if the float manager reports the view as
     * shown, and exceptions are logged and sent to the crash reporter.
     */
    private void showCircleWindow(CircleRule rewardRule) {
        if (rewardRule == null) return;
        if (!this.rewardRule.isReward_open()) return;
        try {
            liveCircleWindow = new LiveCircleWindowView(this, rewardRule, getClass().getSimpleName());
            liveCircleWindow.showRedBag();
            //添加到浮窗
            floatViewShown = FloatViewManager.getInstance().show(this, liveCircleWindow, liveCircleWindow.getPositionX(), liveCircleWindow.getPositionY());
            if (floatViewShown) {
                liveCircleWindow.setParams(FloatViewManager.getInstance().getLayoutParams());
                liveCircleWindow.startTimer();
                circleWindowListener = new LiveCircleWindowView.ProgressListener() {
                    @Override
                    public void onProgressChanged(int seconds) {
                    }

                    @Override
                    public void onRewardReached(int circleCount) {
                        // Each completed circle requests one reward until rewardCount reaches
                        // circle_times; after that, completions do nothing.
                        if (rewardCount < GoodDetailActivity.this.rewardRule.getCircle_times())
                            requestCircleReward();
                    }
                };
                liveCircleWindow.addProgressListener(circleWindowListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Submits a goods_detail_circle reward for this room and goods, with the fixed arguments ""
     * and -1.
     */
    private void requestCircleReward() {
        HttpManager.getInstance()
                .create(LiveMallApi.class)
                .submitReward("goods_detail_circle", broadCastRoomId ,"",-1,goodsSn)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        bindCircleReward((CircleReward) data);
                    }

                    protected void bindCircleReward(CircleReward circleReward) {
                        // The count rises only on a non-null reward. The first three rewards show
                        // an icon toast and later ones show the coin amount on the widget: with
                        // circle_times 5, rewards 1 to 3 appear as toasts and rewards 4 and 5 on
                        // the widget.
                        if (isDestroy(GoodDetailActivity.this)) return;
                        if (circleReward != null) {
                            rewardCount++;
                            if (rewardCount <= 3) {
                                ViewUtils.showIconToast(AppContext.getContext(),
                                        R.drawable.flash_cion_img_toast,
                                        "+" + circleReward.getReward_coin() + "金币",
                                        "主播给您发了一个红包");
                            } else {
                                liveCircleWindow.showRewardCoin(circleReward.getReward_coin());
                            }

                            rewardGranted = true;

                            // Reaching circle_times resets the widget's progress; from then on,
                            // onStart and the listener stop requesting rewards.
                            if (rewardCount >= GoodDetailActivity.this.rewardRule.getCircle_times()){
                                liveCircleWindow.resetProgress();
                            }
                        }
                    }

                    @Override
                    protected void fail(int statusCode, String errorMsg) {
                        if (isDestroy(GoodDetailActivity.this)) return;
                        // Status 1004 only shows a toast and keeps the timer running. Other
                        // failures get the default handling and pause the timer until the next
                        // onStart.
                        if (1004 == statusCode) {
                            ToastUtils.show("网络不稳定");
                        } else {
                            super.fail(statusCode, errorMsg);
                            if (liveCircleWindow != null){
                                liveCircleWindow.pauseTimer();
                            }
                        }
                    }
                });
    }

    private void releaseCircleWindow() {
        // Saves progress, removes the listener and stops the widget before removing it from the
        // float manager. The removal runs even when no widget was created, and any exception is
        // reported to the crash reporter instead of escaping onDestroy.
        try{
            if (liveCircleWindow != null){
                liveCircleWindow.saveProgress();
                liveCircleWindow.removeProgressListener(circleWindowListener);
                liveCircleWindow.stopAll();
            }

            //移除悬浮窗
            FloatViewManager.getInstance().removeView(liveCircleWindow);

        }catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
    /**
     * Builds a new map from TrackParams with all-null base arguments. It then adds the room id and
     * name when statisticsParams exists, the trace ids, the product names when configured, and the
     * given entrance. Null values are stored as they are.
     */
    private void trackEvent(String event, String entrance) {
        HashMap<String, String> stats = TrackParams.buildParams(null,
                null,
                null,
                null,
                null);
        if (statisticsParams != null){
            stats.put("room_id", statisticsParams.get("room_id"));
            stats.put("room_name", statisticsParams.get("room_name"));
        }
        stats.put("rec_trace_id", recTraceId);
        stats.put("rr_mark", rrMark);
        stats.put("rr_sid", rrSid);
        if (productNameConf != null){
            stats.put("product_name", productNameConf.getProduct_name());
            stats.put("product_name_level1", productNameConf.getProduct_name_level1());
            stats.put("product_name_level2", productNameConf.getProduct_name_level2());
            stats.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        stats.put("entrance", entrance );

        StatReporter.report(event, stats);
    }
}
