/*
 * Runs the goods share screen: it loads share details for one goods item, shows the texts, gallery
 * and price poster, and turns each share, save or copy tap into a short-link request. start()
 * passes the request and tracking parameters as intent extras, and onCreate reads them before the
 * first detail request. Every tap sets the shared fields promotionType, shareType and entrance
 * before calling requestShareUrl, and onShareUrlLoaded branches on promotionType. When the first
 * gallery image is selected and no poster link is cached for that action, a second QR-type request
 * feeds loadQrCode. loadQrCode captures the poster, puts it in slot 0 and then runs the share,
 * save or preview step.
 */
package com.melneza.livemall.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.livemall.R;
import com.melneza.livemall.adapter.ShareImageAdapter;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.Goods;
import com.melneza.livemall.entity.GoodsShareDetail;
import com.melneza.livemall.entity.ShareUrl;
import com.melneza.livemall.entity.request.RequestGoodsShareDetail;
import com.melneza.livemall.entity.request.RequestShareUrl;
import com.melneza.livemall.wxapi.WxShareHelper;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分享
 */
public class ShareGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 分享商品来源
     */
    public static final String SOURCE_LIVE_GOODS = "live||goods";               //分享购物直播商品
    /**
     * Values for the request's source field. This class reads source only from the incoming
     * request and sends it on unchanged; it never compares it with these constants.
     */
    public static final String SOURCE_LIVE_REC_GOODS = "live||rec_goods";       //分享通用推品商品
    public static final String SOURCE_CHANNEL_REC_GOODS = "channel||rec_goods";      //分享分组内推品商品


    private RelativeLayout shareImageContainer;
    /**
     * loadQrCode captures this scroll view's full content as a bitmap, so its children (goods
     * image, QR image, name and prices) make up the saved poster.
     */
    private ScrollView shareScrollView;
    private RecyclerView goodsImagesRecycler;
    private ImageView goodsImage;
    private ImageView qrCodeImage;
    private TextView goodsNameText;
    private TextView postCouponPriceText;
    private TextView couponText;
    private TextView originalPriceText;
    private RelativeLayout originalPriceLayout;
    private TextView shareDesc1Text;
    private TextView shareDesc2Text;
    private TextView shareDesc3Text;
    private TextView estimateIncomeText;

    private TextView postCouponHintText;
    private TextView originalHintText;

    private ImageView couponIcon;

    private TextView checkCountText;
    private TextView checkAllText;
    private TextView copyText;
    private TextView copyCommentText;

    private TextView commentText1;
    private TextView commentText2;
    private TextView commentText3;

    private RelativeLayout shareFriendLayout;
    private RelativeLayout shareMomentLayout;
    private RelativeLayout saveImageLayout;
    private RelativeLayout shareChannelLayout;

    private FrameLayout containerLayout;


    /**
     * Gallery URLs from the latest share detail. bindShareDetail clears and refills this list,
     * hands it to the adapter, and uses its size as the denominator of the selected-count text.
     */
    private ArrayList<String> goodsGalleryUrls = new ArrayList<String>();

    /**
     * Sent as promotion_type and used by onShareUrlLoaded to pick its branch, so it must be set
     * before each requestShareUrl call. The starting value 3 has no case in that switch; a
     * response received under it would only be cached in shareUrlInfo.
     */
    private int promotionType = PROMOTION_TYPE_SPREAD_TEXT;         //推广类型(分享、复制等)
    public static final int PROMOTION_TYPE_FRIEND = 1;             //传播分享
    public static final int PROMOTION_TYPE_FRIEND_CIRCLE = 2;
    public static final int PROMOTION_TYPE_SPREAD_TEXT = 3;
    public static final int PROMOTION_TYPE_GOODS_COMMNET = 4;
    public static final int PROMOTION_TYPE_QR_CODE = 5;            //带推广页二维码的图片   保存相册
    public static final int PROMOTION_TYPE_QR_CODE_FRIEND = 6;     //向好友分享 带二维码的图片
    public static final int PROMOTION_TYPE_QR_CODE_MOMENT = 7;     //向朋友圈分享

    private GoodsShareDetail shareDetail;

    private ShareImageAdapter imageAdapter;

    /**
     * Poster links for friend share, moment share and save/preview. While one is empty, that
     * action first builds a QR poster. Once it is set, later taps go straight to the action and
     * reuse the poster already in slot 0.
     */
    private String friendShareUrl;
    private String momentShareUrl;
    private String saveImageUrl;
    private String commentShareUrl;

    /**
     * Link handed from onShareUrlLoaded to loadQrCode, which resolves it and shows the first
     * result in the QR image.
     */
    private String pendingUploadUrl;
    /**
     * Latest short-link response. trackShareClick takes order_trace_id from here in preference to
     * the share detail.
     */
    private ShareUrl shareUrlInfo;


    /**
     * Used only in loadQrCode, to decide which action runs after the poster is captured when no
     * preview is pending.
     */
    public final int SHARE_FIREND = 1;     //分享好友
    public final int SHARE_MOMENT = 2;     //分享朋友圈
    public final int SHARE_SAVE_IMG = 3;   //保存图片
    private int shareType = SHARE_FIREND;
    /**
     * Adapter position of the last tapped image. Once the QR poster is ready, the preview opens at
     * this position.
     */
    private int selectedImageIndex;
    /**
     * Sent with both the detail request and the short-link request, and overwritten by each tap
     * before its request. The first detail request carries this starting value.
     */
    private String entrance = "copy_document";

    /**
     * Read from the intent in initData. When it is null, both request methods return after showing
     * the loading view, and no request is sent.
     */
    private RequestGoodsShareDetail shareDetailRequest;                    //商品分享相关参数


    /**
     * Set by bindShareDetail from goods_info, or from pdd_goods_info when goods_info is null. The
     * channel share returns early while this is null.
     */
    private Goods goods;        //商品详情
    private GetPddInfoParams pddInfoParams;     //埋点参数


    /**
     * Set to true only by an image tap that has to build the QR poster first. loadQrCode clears it
     * and opens a preview instead of running shareType's action.
     */
    private boolean autoActionPending;  //自动触发预览图片操作


    /**
     * Both extras are Serializable, and initData reads them back under the same keys. Either one
     * may be null, and the screen then skips the parts that need it.
     */
    public static void start(Context context, GetPddInfoParams getPddInfoParams, RequestGoodsShareDetail requestGoodsShareDetail) {
        Intent intent = new Intent(context, ShareGoodsActivity.class);
        intent.putExtra("get_pddinfo_params", getPddInfoParams);
        intent.putExtra("request_goods_sharedetail_params", requestGoodsShareDetail);
        context.startActivity(intent);
    }


    /**
     * The order matters: views must exist before reportPageLeave attaches listeners to them, and
     * initData comes last because its callbacks write to those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_goods);
        ((TextView) findViewById(R.id.title)).setText("分享商品");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        initViews();
        reportPageLeave();
        initData();
    }


    /**
     * 控件
     */
    protected void initViews() {
        shareImageContainer = (RelativeLayout) findViewById(R.id.rl_share_to_img);
        shareScrollView = (ScrollView) findViewById(R.id.scrollv_share_to_img);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_img);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        postCouponPriceText = (TextView) findViewById(R.id.tv_post_coupon_price);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        originalPriceText = (TextView) findViewById(R.id.tv_original_price);
        originalPriceLayout = (RelativeLayout) findViewById(R.id.rl_original_price);
        postCouponHintText = (TextView) findViewById(R.id.tv_post_coupon_hint);
        originalHintText = (TextView) findViewById(R.id.tv_original_hint);
        couponIcon = (ImageView) findViewById(R.id.iv_coupon_icon);
        estimateIncomeText = (TextView) findViewById(R.id.tv_estimate_income);
        checkCountText = (TextView) findViewById(R.id.tv_check_count);
        checkAllText = (TextView) findViewById(R.id.tv_check_all);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyCommentText = (TextView) findViewById(R.id.tv_copy_comment);
        commentText1 = (TextView) findViewById(R.id.tv_comment1);
        commentText2 = (TextView) findViewById(R.id.tv_comment2);
        commentText3 = (TextView) findViewById(R.id.tv_comment3);
        shareDesc1Text = (TextView) findViewById(R.id.tv_share_desc1);
        shareDesc2Text = (TextView) findViewById(R.id.tv_share_desc2);
        shareDesc3Text = (TextView) findViewById(R.id.tv_share_desc3);
        shareFriendLayout = (RelativeLayout) findViewById(R.id.rl_share_friend);
        shareMomentLayout = (RelativeLayout) findViewById(R.id.rl_share_moment);
        saveImageLayout = (RelativeLayout) findViewById(R.id.rl_save_img);
        shareChannelLayout = (RelativeLayout) findViewById(R.id.rl_share_channel);
        goodsImagesRecycler = (RecyclerView) findViewById(R.id.rv_goods_imgs);
        // Horizontal strip of gallery thumbnails, filled once bindShareDetail creates the adapter.
        goodsImagesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        // errorLayout and loadingLayout are inherited from BaseActivity. The loading view is added
        // to the same container the error layout attaches to, so bringToFront can put it above the
        // error view.
        errorLayout.getContentRootView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));

        // The request methods and onErrorRefresh call loadingLayout.show() and bringToFront() on
        // the view added here.
        containerLayout.addView(loadingLayout);
    }

    /**
     * 初始化监听
     */
    protected void reportPageLeave() {
        // Registers this activity as click handler for the select-all, share, save, channel and
        // copy controls. The back button is wired in onCreate, and image taps go through the
        // adapter listener set in bindShareDetail.
        checkAllText.setOnClickListener(this);
        shareFriendLayout.setOnClickListener(this);
        shareMomentLayout.setOnClickListener(this);
        saveImageLayout.setOnClickListener(this);
        shareChannelLayout.setOnClickListener(this);
        copyText.setOnClickListener(this);
        copyCommentText.setOnClickListener(this);


    }

    /**
     * 数据初始化
     */

    protected void initData() {

        // When channel_id is empty it becomes "0". The detail request then sends "0", and
        // requestShareUrl parses it to 0 instead of leaving the field unset.
        if (getIntent().getSerializableExtra("request_goods_sharedetail_params") != null) {
            shareDetailRequest = (RequestGoodsShareDetail) getIntent().getSerializableExtra("request_goods_sharedetail_params"); //获取参数
            if (TextUtils.isEmpty(shareDetailRequest.channel_id)) {
                shareDetailRequest.channel_id = "0";     //频道ID为空  默认传递频道ID为0
            }

        }
        // Tracking parameters. While null, trackShareClick reports nothing and the channel share
        // returns early.
        if (getIntent().getSerializableExtra("get_pddinfo_params") != null) {
            pddInfoParams = (GetPddInfoParams) getIntent().getSerializableExtra("get_pddinfo_params"); //获取参数

        }
        //请求分享详情
        loadShareDetail(true);
    }

    /**
     * True only when the adapter exists, both lists have at least one entry, and the selected list
     * contains the path at index 0 of the image list. Example: images [a, b, c] with selected [b,
     * a] gives true, while selected [b] gives false. After loadQrCode swaps in the poster, index 0
     * holds the poster path, and this check compares against that path.
     */
    private boolean isFirstImageSelected() {
        if (imageAdapter != null) {
            if (imageAdapter.getImagePaths() != null && imageAdapter.getSelectedPaths() != null) {
                if (imageAdapter.getImagePaths().size() >= 1 && imageAdapter.getSelectedPaths().size() >= 1) {
                    String firstImagePath = imageAdapter.getImagePaths().get(0);
                    if (imageAdapter.getSelectedPaths().contains(firstImagePath)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Builds the QR poster. Off the main thread it resolves pendingUploadUrl to Uris. On the main
     * thread it shows the first Uri in the QR image, waits, captures the scroll view, puts the
     * saved capture into slot 0 of the adapter's lists, and then previews or runs shareType's
     * action. The loading view stays visible until after the capture.
     */
    private void loadQrCode() {

        showLoading();
        // Resolving the link runs on a background thread, so every view change below is posted
        // back with runOnUiThread or postDelayed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops the work if the activity is already destroyed when the thread starts.
                if (isDestroy(ShareGoodsActivity.this)) {
                    return;
                }
                List<String> pathList = new ArrayList<>();
                pathList.add(pendingUploadUrl);

                try {
                    // Any exception here is only printed. The loading view is not hidden on this
                    // path.
                    final ArrayList<Uri> arrayList = WxShareHelper.create(ShareGoodsActivity.this).resolveUris(pathList);
                    // With no resolved Uri the thread hides the loading view and returns. No
                    // capture or share happens for this tap.
                    if (arrayList == null || arrayList.size() < 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Puts the resolved QR image into the poster before the delayed
                                // capture reads the view tree.
                                ImageLoader2.loadImage(qrCodeImage, arrayList.get(0), R.drawable.feed_default_bg);
                                //延迟 1 秒后截图
                                qrCodeImage.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroy(ShareGoodsActivity.this)) {
                                            return;
                                        }
                                        // Renders the whole scroll view content, not just the
                                        // visible part, to a bitmap and saves it. The returned
                                        // path replaces the first gallery entry below.
                                        String path = WxShareHelper.create(ShareGoodsActivity.this).saveBitmapToGallery(ViewUtils.captureScrollView(shareScrollView), "aaa.jpg");

                                        // Reads the old first path before replacing it, so its
                                        // position in the selected list can be found.
                                        String firstImageUrl = imageAdapter.getImagePaths().get(0);

                                        if (isFirstImageSelected()) {
                                            //如果选中第一张 将第一张替换
                                            int indexFirst = imageAdapter.getSelectedPaths().indexOf(firstImageUrl);
                                            // The remove and the add use the same index, so the
                                            // selection order is kept. Example: images [a, b] with
                                            // selected [b, a] gives indexFirst 1, so the selected
                                            // list becomes [b, p] and the image list [p, b].
                                            imageAdapter.getSelectedPaths().remove(indexFirst);
                                            imageAdapter.getSelectedPaths().add(indexFirst, path);
                                        }
                                        // Slot 0 of the image list is replaced even when it is not
                                        // selected, as after an image tap. The preview then shows
                                        // the poster in place of the first photo.
                                        imageAdapter.getImagePaths().remove(0);
                                        imageAdapter.getImagePaths().add(0, path);

                                        // Hidden here because requestShareUrl's complete() skips
                                        // hiding the loading view for the QR promotion types.
                                        hideLoading();
                                        if (autoActionPending) {
                                            autoActionPending = false;
                                            // Reached only from an image tap: the preview opens at
                                            // the tapped position instead of running a share.
                                            imageAdapter.previewImages(selectedImageIndex);
                                        } else {
                                            switch (shareType) {
                                                case SHARE_FIREND:
                                                    shareToFriend();
                                                    break;
                                                case SHARE_MOMENT:
                                                    shareSingleImageToMoment();
                                                    break;
                                                case SHARE_SAVE_IMG:
                                                    saveImagesToAlbum();
                                                    break;
                                            }
                                        }

                                    }
                                }, 1000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * 请求 分享短链接
     *
     * @param showLoading
     */
    private void requestShareUrl(boolean showLoading) {
        // The loading view is shown before the null check below, so with no request parameters it
        // stays up and no callback hides it.
        if (showLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        if (shareDetailRequest == null) {
            return;
        }

        RequestShareUrl requestShareUrl = new RequestShareUrl();
        // Integer.parseInt throws on non-numeric channel or room ids. The empty catch swallows
        // that and sends the request with only the fields assigned before the throw.
        try {
            requestShareUrl.promotion_type = promotionType;                             //推广类型(分享、复制等)
            requestShareUrl.goods_sn = shareDetailRequest.goods_sn;                     //平台商品ID
            requestShareUrl.pdd_goods_id = shareDetailRequest.pdd_goods_id;             //拼多多商品ID
            requestShareUrl.group_id = shareDetailRequest.group_id;                     //分组Id
            if (!TextUtils.isEmpty(shareDetailRequest.channel_id)) {
                requestShareUrl.channel_id = Integer.parseInt(shareDetailRequest.channel_id);                        //频道ID
            }
            if (!TextUtils.isEmpty(shareDetailRequest.broad_cast_room_id)) {
                requestShareUrl.room_id = Integer.parseInt(shareDetailRequest.broad_cast_room_id);                                //直播间Id
            }
            requestShareUrl.share = true;                                                                                 //是否为分享
            requestShareUrl.source = shareDetailRequest.source;                                         //分享商品来源
            requestShareUrl.entrance = entrance;
            //推品分析
            requestShareUrl.rec_trace_id = shareDetailRequest.rec_trace_id;
            requestShareUrl.rr_mark = shareDetailRequest.rr_mark;
            requestShareUrl.rr_sid = shareDetailRequest.rr_sid;
            requestShareUrl.recall_mark = shareDetailRequest.recall_mark;
            requestShareUrl.sn = shareDetailRequest.sn;
            //埋点参数
            requestShareUrl.product_name = shareDetailRequest.product_name;
            requestShareUrl.product_name_level1 = shareDetailRequest.product_name_level1;
            requestShareUrl.product_name_level2 = shareDetailRequest.product_name_level2;
            requestShareUrl.product_name_level3 = shareDetailRequest.product_name_level3;
        } catch (Exception e) {

        }

        // The success branch depends on promotionType as read when the response arrives, not on
        // the value the request was sent with.
        HttpManager.getInstance().create(LiveMallApi.class).createShortUrl(requestShareUrl)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object entity) {
                        onShareUrlLoaded((ShareUrl) entity);
                    }

                    private void onShareUrlLoaded(ShareUrl shareUrl) {
                        // Skips all view and state work once the activity is no longer alive.
                        if (!activityExist) {
                            return;
                        }
                        // Cached for trackShareClick, which prefers this order trace id.
                        shareUrlInfo = shareUrl;
                        detachErrorLayout(containerLayout);
                        // Friend and moment shares run in two stages. The plain request adds the
                        // link to the third copy line; then, if the first image is selected and no
                        // poster link is cached, a QR request starts and loadQrCode runs the share
                        // after the capture. Otherwise the share runs at once.
                        switch (promotionType) {
                            case PROMOTION_TYPE_FRIEND:
                                if (shareDetail != null) {
                                    // The link is written into the model only. copyShareText and
                                    // the moment share read it from there, while the text shown in
                                    // shareDesc3Text keeps its old value.
                                    shareDetail.setCopy_writing_3("【下单连接】" + shareUrl.getUrl());
                                }
                                if (isFirstImageSelected() && TextUtils.isEmpty(friendShareUrl)) {
                                    promotionType = PROMOTION_TYPE_QR_CODE_FRIEND;
                                    autoActionPending = false;
                                    shareType = SHARE_FIREND;
                                    entrance = "wechat_friend";
                                    // Re-entrant call. Its response arrives with promotionType set
                                    // to the QR friend type and goes to loadQrCode.
                                    requestShareUrl(true);

                                } else {
                                    shareToFriend();
                                }
                                break;
                            case PROMOTION_TYPE_FRIEND_CIRCLE:
                                if (shareDetail != null) {
                                    shareDetail.setCopy_writing_3("【下单连接】" + shareUrl.getUrl());
                                }
                                if (isFirstImageSelected() && TextUtils.isEmpty(momentShareUrl)) {
                                    promotionType = PROMOTION_TYPE_QR_CODE_MOMENT;
                                    autoActionPending = false;
                                    shareType = SHARE_MOMENT;
                                    entrance = "wechat_friend_cricle";
                                    requestShareUrl(true);

                                } else {
                                    shareSingleImageToMoment();
                                }
                                break;

                            // Copying the comment always needs a fresh link: the third comment
                            // line becomes the link, and all three lines are copied joined by
                            // newlines.
                            case PROMOTION_TYPE_GOODS_COMMNET:
                                commentShareUrl = shareUrl.getUrl();
                                if (shareDetail != null) {
                                    shareDetail.setCommit_copy_writing_3("【下单连接】" + shareUrl.getUrl());
                                    trackShareClick("copy_comment");
                                    ClipboardUtil.clipboardCopyText(ShareGoodsActivity.this, shareDetail.getCommit_copy_writing_1() + "\n" + shareDetail.getCommit_copy_writing_2() + "\n" + shareDetail.getCommit_copy_writing_3());
                                    ToastUtils.show("已复制评论到剪贴板");
                                }

                                break;


                            // The three QR cases cache the link for their action and start the
                            // poster capture. Since saveImageUrl serves both save and preview, one
                            // poster covers both.
                            case PROMOTION_TYPE_QR_CODE:
                                saveImageUrl = shareUrl.getUrl();
                                pendingUploadUrl = shareUrl.getUrl();
                                loadQrCode();

                                break;
                            case PROMOTION_TYPE_QR_CODE_FRIEND:
                                friendShareUrl = shareUrl.getUrl();
                                pendingUploadUrl = shareUrl.getUrl();
                                loadQrCode();
                                break;
                            case PROMOTION_TYPE_QR_CODE_MOMENT:
                                momentShareUrl = shareUrl.getUrl();
                                pendingUploadUrl = shareUrl.getUrl();
                                loadQrCode();
                                break;
                        }


                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!activityExist) {
                            return;
                        }
                        // For QR types the loading view stays up for loadQrCode to hide after the
                        // capture. Because the field is read when this runs, a success that just
                        // switched to a QR type also leaves it visible.
                        if (PROMOTION_TYPE_QR_CODE != promotionType && PROMOTION_TYPE_QR_CODE_FRIEND != promotionType && PROMOTION_TYPE_QR_CODE_MOMENT != promotionType) {
                            hideLoading();
                        }
                    }

                    @Override
                    protected void error(String message, boolean isNetWorkError) {
                        super.error(message, isNetWorkError);
                        if (!activityExist) {
                            return;
                        }
                        hideLoading();
                        if (isNetWorkError) {
                            attachErrorLayout(containerLayout);
                        } else {
                            detachErrorLayout(containerLayout);
                        }
                    }

                    @Override
                    protected void fail(int code, String msg) {
                        super.fail(code, msg);
                        if (!activityExist) {
                            return;
                        }
                        hideLoading();
                    }
                });
    }


    /**
     * 请求商品详情
     *
     * @param showLoading
     */
    private void loadShareDetail(boolean showLoading) {
        // Requests the share detail. The ids are sent as they came from the intent, with
        // channel_id already defaulted to "0" by initData.
        if (showLoading && loadingLayout != null) {
            loadingLayout.show();
            loadingLayout.bringToFront();
        }
        if (shareDetailRequest == null) {
            return;
        }


        HttpManager.getInstance().create(LiveMallApi.class).getGoodsShareDetail(shareDetailRequest.goods_sn, shareDetailRequest.pdd_goods_id, shareDetailRequest.group_id
                , shareDetailRequest.channel_id, shareDetailRequest.broad_cast_room_id, shareDetailRequest.source, entrance
                , shareDetailRequest.rec_trace_id, shareDetailRequest.rr_mark, shareDetailRequest.rr_sid, shareDetailRequest.recall_mark
                , shareDetailRequest.sn, shareDetailRequest.product_name, shareDetailRequest.product_name_level1, shareDetailRequest.product_name_level2, shareDetailRequest.product_name_level3)
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object entity) {
                        onShareDetailLoaded((GoodsShareDetail) entity);
                    }

                    private void onShareDetailLoaded(GoodsShareDetail shareDetail) {
                        // The response, even a null one, is stored before the activity check. That
                        // lets later taps read the latest detail or null.
                        ShareGoodsActivity.this.shareDetail = shareDetail;
                        if (!activityExist) {
                            return;
                        }
                        detachErrorLayout(containerLayout);
                        if (shareDetail != null) {
                            // The detail is drawn only when it is non-null. A null response leaves
                            // the placeholder views as they were.
                            bindShareDetail(shareDetail);
                        }
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        if (!activityExist) {
                            return;
                        }
                        // Unlike the short-link callback, this always hides the loading view,
                        // because no follow-up step depends on it.
                        loadingLayout.hide();
                    }

                    @Override
                    protected void error(String message, boolean isNetWorkError) {
                        super.error(message, isNetWorkError);
                        if (!activityExist) {
                            return;
                        }
                        // Only a network error leaves the error view in place. Its retry calls
                        // onErrorRefresh, which reloads this detail.
                        if (isNetWorkError) {
                            attachErrorLayout(containerLayout);
                        } else {
                            detachErrorLayout(containerLayout);
                        }
                    }
                });
    }


    /**
     * 渲染分享详情
     *
     * @param shareDetail
     */
    private void bindShareDetail(GoodsShareDetail shareDetail) {
        // Fills the texts, gallery, channel button and price block from the detail, and replaces
        // any earlier adapter and selection.
        if (shareDetail == null) {
            return;
        }

        // goods_info wins over pdd_goods_info. The channel share later passes true as its last
        // argument when goods_info is null.
        goods = shareDetail.getGoods_info() != null ? shareDetail.getGoods_info() : shareDetail.getPdd_goods_info();

        //渲染预估提成
        if (goods != null && !TextUtils.isEmpty(goods.getRebate_count())) {
            estimateIncomeText.setText("预估提成：￥" + goods.getRebate_count());
        }


        shareDesc1Text.setText(shareDetail.getCopy_writing_1());
        shareDesc2Text.setText(shareDetail.getCopy_writing_2());
        shareDesc3Text.setText(shareDetail.getCopy_writing_3());

        commentText1.setText(shareDetail.getCommit_copy_writing_1());
        commentText2.setText(shareDetail.getCommit_copy_writing_2());
        commentText3.setText(shareDetail.getCommit_copy_writing_3());


        // The gallery is rebuilt only when the detail has a URL list, with a new adapter each
        // time, so earlier selections and any poster in slot 0 are dropped.
        if (shareDetail.getGoods_gallery_urls() != null) {
            goodsGalleryUrls.clear();
            goodsGalleryUrls.addAll(shareDetail.getGoods_gallery_urls());
            imageAdapter = new ShareImageAdapter(this, goodsGalleryUrls);
            imageAdapter.setOnImageClickListener(new ShareImageAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int position, String path) {
                    //点击预览前    先做二维码校验
                    selectedImageIndex = position;
                    if (TextUtils.isEmpty(saveImageUrl)) {
                        promotionType = PROMOTION_TYPE_QR_CODE;
                        autoActionPending = true;
                        entrance = "download";
                        requestShareUrl(true);
                    } else {
                        imageAdapter.previewImages(position);
                    }

                }
            });
            goodsImagesRecycler.setAdapter(imageAdapter);
            updateCheckCount();

            // The poster's main image is the first gallery URL, drawn only when the list is
            // non-empty.
            if (shareDetail.getGoods_gallery_urls().size() > 0) {
                ImageLoader2.loadImage(goodsImage, shareDetail.getGoods_gallery_urls().get(0), R.drawable.feed_default_bg);
            }


        }
        // The channel share button appears only when the detail allows sharing to a channel.
        if (shareDetail.isShare_to_channel()) {
            shareChannelLayout.setVisibility(View.VISIBLE);
        } else {
            shareChannelLayout.setVisibility(View.GONE);
        }


        // Makes the same goods_info-or-pdd choice as above, via the field, which
        // onShareDetailLoaded has just set to this same object.
        Goods goods = this.shareDetail.getGoods_info();
        if (goods == null) {
            goods = this.shareDetail.getPdd_goods_info();
        }

        if (goods != null) {

            // A discount of exactly 0.0 counts as no coupon: the coupon icon, coupon text and
            // original price are hidden, and the price label becomes a bare currency sign.
            // Example: a discount of 5.0 shows the after-coupon label and the coupon text "
            // ￥5.0".
            if (0d == goods.getCoupon_discount()) {
                //没有优惠券
                postCouponHintText.setText("￥");
                originalHintText.setVisibility(View.INVISIBLE);
                originalPriceLayout.setVisibility(View.INVISIBLE);
                couponIcon.setVisibility(View.INVISIBLE);
                couponText.setVisibility(View.INVISIBLE);
            } else {
                postCouponHintText.setText("券后价  ￥");
                originalHintText.setVisibility(View.VISIBLE);
                originalPriceLayout.setVisibility(View.VISIBLE);
                couponIcon.setVisibility(View.VISIBLE);
                couponText.setVisibility(View.VISIBLE);
            }

            goodsNameText.setText(goods.getName());
            // The price is drawn by string concatenation, so it shows the number's default string
            // form with no rounding.
            postCouponPriceText.setText(goods.getPost_coupon_price() + "");
            couponText.setText("  ￥" + goods.getCoupon_discount());
            originalPriceText.setText("￥" + goods.getMin_group_price());
        }


    }

    @Override
    protected void onErrorRefresh(View view) {
        // Retrying reloads only the share detail. Share links requested earlier are not re-sent.
        super.onErrorRefresh(view);

        loadingLayout.show();
        loadingLayout.bringToFront();
        loadShareDetail(true);
    }

    @Override
    protected String getPageId() {

        // Page id for this screen, returned by the BaseActivity override.
        return "p_spread_income";   //推广分享商品页面ID
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_share_friend:
                // Both storage permissions must be granted. Otherwise it asks for both and
                // returns, and the share runs only on a later tap once both are granted.
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(
                            ShareGoodsActivity.this
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 0x04);
                    return;
                }
                shareType = SHARE_FIREND;
                // The friend share always starts with the plain friend request. The QR step, if
                // needed, is chosen in onShareUrlLoaded.
                promotionType = PROMOTION_TYPE_FRIEND;
                entrance = "wechat_friend";
                requestShareUrl(true);
                break;
            case R.id.rl_share_moment:
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(
                            ShareGoodsActivity.this
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 0x04);
                    return;
                }
                shareType = SHARE_MOMENT;
                promotionType = PROMOTION_TYPE_FRIEND_CIRCLE;
                entrance = "wechat_friend_cricle";
                requestShareUrl(true);
                break;

            case R.id.rl_save_img:
                // Save uses the same two-permission gate as the shares.
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(
                            ShareGoodsActivity.this
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 0x04);
                    return;
                }

                // Save needs no plain link. It builds the QR poster only when the first image is
                // selected and no save link is cached, and otherwise saves right away.
                if (isFirstImageSelected() && TextUtils.isEmpty(saveImageUrl)) {
                    promotionType = PROMOTION_TYPE_QR_CODE;
                    autoActionPending = false;
                    shareType = SHARE_SAVE_IMG;
                    entrance = "download";
                    requestShareUrl(true);
                } else {
                    saveImagesToAlbum();
                }


                break;
            case R.id.rl_share_channel:
                // The click is reported before the null checks, so it is tracked even when the
                // chat screen is not opened.
                trackShareClick("channel");
                if (pddInfoParams == null || goods == null) {
                    return;
                }

                // Name falls back to goods_name when name is empty, and the id to pdd_goods_id
                // when _id is empty. The last argument is true when the goods came from
                // pdd_goods_info.
                ChatRoomActivity.start(ShareGoodsActivity.this
                        , TextUtils.isEmpty(goods.getName()) ? goods.getGoods_name() : goods.getName()
                        , String.valueOf(goods.getCoupon_discount())
                        , String.valueOf(goods.getMin_group_price())
                        , goods.getRebate_count()
                        , goods.getGoods_image_url()
                        , goods.getSrc()
                        , TextUtils.isEmpty(goods.get_id()) ? String.valueOf(goods.getPdd_goods_id()) : goods.get_id()
                        , pddInfoParams
                        , this.shareDetail.getGoods_info() == null);
                break;
            case R.id.tv_check_all:
                if (imageAdapter != null) {
                    // Does nothing until bindShareDetail has created the adapter.
                    imageAdapter.selectAll();
                }
                break;
            case R.id.tv_copy:
                // Copies the texts as they stand now. The link is added only after a friend or
                // moment short-link response.
                trackShareClick("copy_document");
                copyShareText();
                break;
            case R.id.tv_copy_comment:
                copyComment();
                break;
        }
    }

    /**
     * Reports the click and copies the share text before checking the selection, so both happen
     * even when the share is then refused. From one to nine selected images may be shared.
     */
    private void shareToFriend() {
        trackShareClick("wechat_friend");
        copyShareText();
        if (imageAdapter != null) {
            if (imageAdapter.getSelectedPaths().size() == 0) {
                ToastHelper.showToast(this, "请选择图片");
                return;
            }
            if (imageAdapter.getSelectedPaths().size() > 9) {
                ToastHelper.showToast(this, "最多支持分享9张图片");
                return;
            }
            // WxShareHelper receives loadingLayout along with the selected paths; this method does
            // not hide the loading view itself.
            showLoading();
            WxShareHelper.create(ShareGoodsActivity.this).loadAndShareImages(imageAdapter.getSelectedPaths(), loadingLayout);

        }

    }

    /**
     * Saves the selected images in a background thread. With nothing selected it shows a toast and
     * returns before tracking.
     */
    private void saveImagesToAlbum() {
        if (imageAdapter != null) {
            try {
                if (imageAdapter.getSelectedPaths().size() == 0) {
                    ToastHelper.showToast(this, "请选择图片");
                    return;
                }
                loadingLayout.show();
                trackShareClick("download");

                // The resolve step runs off the main thread, and the toast is posted back to it.
                // Any exception hides the loading view and shows a failure toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The return value is ignored. The success toast shows whenever this
                            // call does not throw.
                            WxShareHelper.create(ShareGoodsActivity.this).resolveUris(imageAdapter.getSelectedPaths());
                            runOnUiThread(new Runnable() {
                                @Override

                                public void run() {
                                    loadingLayout.hide();
                                    ToastHelper.showToast(ShareGoodsActivity.this, "已保存到相册");
                                }

                            });
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.hide();
                                    ToastHelper.showToast(ShareGoodsActivity.this, "保存失败");
                                }
                            });
                        }
                    }
                }).start();


            } catch (Exception e) {
            }
        }
    }


    /**
     * The moment share takes exactly one selected image, and its caption is the three share-text
     * lines joined by newlines. It reads shareDetail without a null check.
     */
    private void shareSingleImageToMoment() {
        if (imageAdapter != null) {
            if (imageAdapter.getSelectedPaths().size() == 0) {
                ToastHelper.showToast(this, "请选择图片");
                return;
            }
            if (imageAdapter.getSelectedPaths().size() > 1) {
                ToastHelper.showToast(this, "请选择单张图片分享");
                return;
            }
            trackShareClick("wechat_friend_cricle");
            copyShareText();
            WxShareHelper.create(ShareGoodsActivity.this).loadAndShareImage(imageAdapter.getSelectedPaths(), shareDetail.getCopy_writing_1() + "\n" + shareDetail.getCopy_writing_2() + "\n" + shareDetail.getCopy_writing_3());
        }
    }


    /**
     * Shows selected over total, e.g. two of five images gives "2/5". Only the adapter's list size
     * and goodsGalleryUrls are read.
     */
    public void updateCheckCount() {
        if (imageAdapter != null) {
            checkCountText.setText(imageAdapter.getSelectedPaths().size() + "/" + goodsGalleryUrls.size());
        }
    }

    /**
     * 复制分享文案
     */
    private void copyShareText() {
        // Joins the three share-text lines with newlines. The third line holds the order link once
        // a friend or moment request has succeeded.
        if (shareDetail != null) {
            //复制文案
            ClipboardUtil.clipboardCopyText(ShareGoodsActivity.this, shareDetail.getCopy_writing_1() + "\n" + shareDetail.getCopy_writing_2() + "\n" + shareDetail.getCopy_writing_3());
            ToastUtils.show("已复制文案到剪贴板");
        }
    }

    /**
     * 复制评论
     */
    private void copyComment() {

        // Only starts the request; the copy and its toast happen in onShareUrlLoaded when the link
        // arrives.
        promotionType = PROMOTION_TYPE_GOODS_COMMNET;
        entrance = "copy_comment";
        requestShareUrl(true);
    }


    /**
     * 点击分享/复制按钮接口  上报数据
     */
    private void trackShareClick(String entrance) {
        // Reports a share or copy tap with the tracking parameters. Nothing is sent while they are
        // null.
        if (pddInfoParams == null) {
            return;
        }

        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        // goods_id falls back to pdd_goods_id when goods_sn is empty.
        params.put("goods_id", (TextUtils.isEmpty(pddInfoParams.getGoods_sn()) ? String.valueOf(pddInfoParams.getPdd_goods_id()) : pddInfoParams.getGoods_sn()));
        params.put("goods_name", pddInfoParams.getGoods_name());
        params.put("group_id", pddInfoParams.getGroup_id());
        params.put("group_name", pddInfoParams.getGroup_name());
        //频道、直播间
        params.put("channel_id", pddInfoParams.getChannel_id());
        params.put("channel_name", pddInfoParams.getChannel_name());
        params.put("room_id", pddInfoParams.getRoom_id());
        params.put("room_name", pddInfoParams.getRoom_name());
        //入口
        if (!TextUtils.isEmpty(entrance)) {
            params.put("entrance", entrance);
        }

        params.put("rec_trace_id", pddInfoParams.getRec_trace_id());
        params.put("rec_session_id", pddInfoParams.getRec_session_id());
        params.put("recall_mark", pddInfoParams.getRecall_mark());
        params.put("sn", pddInfoParams.getSn());
        params.put("product_name", pddInfoParams.getProduct_name());
        params.put("product_name_level1", pddInfoParams.getProduct_name_level1());
        params.put("product_name_level2", pddInfoParams.getProduct_name_level2());
        params.put("product_name_level3", pddInfoParams.getProduct_name_level3());
        // order_trace_id and position are added only for a room share. The trace id comes from the
        // latest short link, or from the share detail when no link has arrived yet.
        if (pddInfoParams.getRoom_id() != null) {
            if (shareUrlInfo != null) {
                params.put("order_trace_id", shareUrlInfo.getOrder_trace_id());
            } else if (shareDetail != null) {
                params.put("order_trace_id", shareDetail.getOrder_trace_id());
            }

            params.put("position", pddInfoParams.getPosition());

        }

        StatReporter.report("u_goods_share_material_click", params);
    }

    /**
     * True only when both permissions are granted.
     */
    public boolean checkPermission(@NonNull String permission1, @NonNull String permission2) {

        int result1 = ActivityCompat.checkSelfPermission(this, permission1);
        int result2 = ActivityCompat.checkSelfPermission(this, permission2);
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }


}
