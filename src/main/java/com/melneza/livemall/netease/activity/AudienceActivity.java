/*
 * Plays a live-selling room's stream for a viewer and joins the room's IM chat room. Around the
 * stream it also drives a marquee notice, a floating reward circle with quiz, coupon, video-ad and
 * cash dialogs, a small-envelope countdown, and a stream-stall monitor. onCreate reads the intent,
 * binds views, and either starts the player, room resources and detail request at once or waits
 * for the user to confirm the network. The detail reply fills room state, configures the marquee
 * and reward circle, and then logs into IM or enters the chat room. chatRoomMessageObserver then
 * routes each incoming message by its attachment type. Player work is serialised on a pooled
 * handler under `lock`; onResume and onPause start and stop the stall monitor, onStart and onStop
 * resume and pause the circle timer, and onDestroy tears everything down in a fixed order.
 */
package com.melneza.livemall.netease.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.ImageLoader2;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.ad.AdManager;
import com.melneza.livemall.ad.AdRewardCallback;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.config.DensityUtils;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.config.UpdateManager;
import com.melneza.livemall.config.ViewUtils;
import com.melneza.livemall.entity.CashDialogInfo;
import com.melneza.livemall.entity.CircleReward;
import com.melneza.livemall.entity.CircleRule;
import com.melneza.livemall.entity.FocusAnchorRequestBody;
import com.melneza.livemall.entity.GameEntity;
import com.melneza.livemall.entity.LiteMallGoods;
import com.melneza.livemall.entity.LiveQuestion;
import com.melneza.livemall.entity.MarqueeConf;
import com.melneza.livemall.entity.QuestionsOrReward;
import com.melneza.livemall.entity.VideoDialogInfo;
import com.melneza.livemall.floatreadview.FloatViewManager;
import com.melneza.livemall.netease.adapter.AudienceAdapter;
import com.melneza.livemall.netease.cache.NeteaseCredentialStore;
import com.melneza.livemall.netease.custom.GoodsListDialog;
import com.melneza.livemall.netease.custom.RankingListDialog;
import com.melneza.livemall.netease.custom.RawJsonAttachment;
import com.melneza.livemall.netease.custom.Type1Attachment;
import com.melneza.livemall.netease.custom.Type200Attachment;
import com.melneza.livemall.netease.custom.Type201Attachment;
import com.melneza.livemall.netease.custom.Type2Attachment;
import com.melneza.livemall.netease.custom.Type3Attachment;
import com.melneza.livemall.netease.custom.Type4Attachment;
import com.melneza.livemall.netease.custom.Type5Attachment;
import com.melneza.livemall.netease.custom.Type7Attachment;
import com.melneza.livemall.netease.custom.player.AdvanceTextureView;
import com.melneza.livemall.netease.custom.player.DisplayMode;
import com.melneza.livemall.netease.custom.player.PlayerHandlerPool;
import com.melneza.livemall.netease.helper.ChatRoomCache;
import com.melneza.livemall.netease.helper.ChatRoomHelper;
import com.melneza.livemall.netease.helper.ChatRoomMemberCache;
import com.melneza.livemall.netease.helper.EventPresenter;
import com.melneza.livemall.netease.cache.NeteaseAccountCache;
import com.melneza.livemall.netease.helper.SimpleCallback;
import com.melneza.livemall.netease.helper.config.InputConfig;
import com.melneza.livemall.netease.model.TextHolder;
import com.melneza.livemall.netease.receiver.PhoneCallStateObserver;
import com.melneza.livemall.netease.receiver.PlayerReleaseReceiver;
import com.melneza.livemall.netease.receiver.ReleaseCallback;
import com.melneza.livemall.storage.GuideStatus;
import com.melneza.livemall.ui.activity.CashOutActivity;
import com.melneza.livemall.ui.activity.UserComplaintActivity;
import com.melneza.livemall.ui.custom.CustomDialog;
import com.melneza.livemall.ui.custom.LiveCircleWindowView;
import com.melneza.livemall.ui.custom.MarqueeTextView;
import com.melneza.livemall.ui.custom.QuestionDialog;
import com.melneza.livemall.ui.custom.x5webkit.X5WebViewActivity;
import com.melneza.livemall.ui.dialog.CouponReceiveHintDialog;
import com.melneza.livemall.ui.dialog.SmallRedEnvelopeDialog;
import com.melneza.livemall.ui.fragment.LiveGuideFragment;
import com.melneza.livemall.ui.fragment.MoreOperateFragment;
import com.melneza.retrofithttp.CommonApi;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.model.AdRequestParams;
import com.lannevel.stat.boxtracker.util.ScreenUtils;
import com.lannevel.stat.boxtracker.util.TimeFormatter;
import com.lannevel.union.AdSdk;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.widget.CircleImageView;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudienceActivity extends BaseActivity {


    public static final String tag = "audienceaa";
    private RankingListDialog rankingListDialog;
    /**
     * Created lazily by start() from PlayerHandlerPool under the key "LIVE_PLAYER" plus this
     * instance's hashCode; releaseChatRoom returns it to the pool under the same key. It stays
     * null until start() runs, which onResume checks before posting a re-prepare.
     */
    private Handler playerHandler;
    /**
     * Non-null only between startStreamMonitor and stopStreamMonitor, so startStreamMonitor uses
     * null as its "not running" test.
     */
    private Timer streamTimer;
    /**
     * Both share dialogs are kept so that onConfigurationChanged can dismiss the one built for the
     * orientation being left.
     */
    private Dialog landscapeShareDialog;
    private Dialog portraitShareDialog;
    private String shareText;
    /**
     * Filled by getPddUrl's success reply; jumpToPdd picks one of the two URLs depending on
     * whether a package is installed.
     */
    private String pddShortUrl;
    private String pddMobileShortUrl;
    protected ChatRoomInfo chatRoomInfo;
    /**
     * Starts as the intent's "pullUrl" and is overwritten by the detail reply's broad_cast_url.
     * startPlayerAsync reads it at the moment it runs, so the first prepare uses the intent value
     * and later restarts use the server value.
     */
    protected String pullUrl;
    protected String memberNick;
    /**
     * Chat room id from the detail reply's im_room_id; used to enter, send to, filter incoming
     * messages for, and exit the IM chat room.
     */
    private String imRoomId;
    protected String avatarUrl;
    private String goodsId;
    private QuestionDialog questionDialog;
    /**
     * Set from a Type3 message's question_id, with -1 when the key is absent; questionGoodsId is
     * reset to "" the same way.
     */
    private Integer questionId;
    private String questionGoodsId;
    private ProductNameConf productNameConf;
    private String nickName;
    private String liveOwner;
    private String ownerAccount;
    private String groupName;
    private String roomGoodsType;
    private String roomName;
    private String gameAppUrl;
    private String gameAppName;
    private String introductionUrl;
    private String productName;
    private String recTraceId;
    private String rrMark;
    // 基础数据
    private AbortableFuture<EnterChatRoomResultData> enterRoomFuture;
    // 播放器
    private AdvanceTextureView playerTextureView;//播放界面
    private View loadingView;//loading
    private TextView timerView;
    private ImageView loadingImageView;//loadingview
    private RelativeLayout playerStatusContainer;
    private TextView masterNotAvailableText;
    private LinearLayout netErrorContainer;
    private LinearLayout netTypeConfirmContainer;
    private LinearLayout currentContainer;
    private CircleImageView masterHeadView;//主播头像
    private TextView masterNameText;//主播名称
    private TextView onlineCountText;//在线人数
    private TextView goodsTotalNumText;
    private ImageView moreImageView;
    private View textRecyclerContainer;
    private RelativeLayout requestContainer;
    private RelativeLayout eventContainer;//直播间活动布局
    private TextView firstDealTipView;
    private LinearLayout complaintView;
    private ImageView promoteView;//推广
    private ImageView rankingView;
    private ImageView orientationView;
    private ImageView currentGameImage;
    private TextView currentGameName;
    /**
     * showCircleView returns early until onAttachedToWindow has set this.
     */
    private boolean attachedToWindow;
    private RelativeLayout shoppingTrolleyContainer;
    private PlayerReleaseReceiver playerReleaseReceiver;//内部广播接受者
    private FrameLayout readViewContainer;

    private ChatRoomHelper chatRoomHelper;//聊天室帮助类
    private AudienceAdapter chatAdapter;
    private RecyclerView chatRecyclerView;
    private Gson gson = new Gson();
    /**
     * Guards player creation and start so start() and startPlayerAsync do not interleave.
     */
    private final Object lock = new Object();
    /**
     * Null until initRoomResources creates it; the trolley click reads its size without a null
     * check, so that click relies on room resources having been set up.
     */
    private ArrayList<LiteMallGoods> goodsList;
    private LiteMallGoods selectedGoods;
    private GameEntity currentGame;

    private GoodsListDialog goodsListDialog;

    private String roomId;
    private int listType;

    //活动界面控制器
    private EventPresenter eventPresenter;


    private boolean backPressed = false;
    private boolean pendingExit = false;
    private boolean canShare;
    private LiveCircleWindowView circleWindowView;

    /**
     * onBackPressed finishes only while this is 0.
     */
    private int blockingCount;
    private RelativeLayout noticeContainer;
    private MarqueeTextView marqueeTextView;

    private MarqueeConf marqueeConf;
    /**
     * Index into the marquee desc_list of the entry shown now; the detail reply shows entry 0
     * first, so the handler's first show step advances to 1.
     */
    private int currentDescIndex = 0;

    // 跑马灯：交替执行显示和隐藏，显示时切换到下一条文案
    private static class MarqueeHandler extends Handler {
        /**
         * Weak so that delayed marquee messages still queued do not keep a finished activity
         * reachable; handleMessage drops the message once the referent is gone.
         */
        private WeakReference<AudienceActivity> activityRef;

        /**
         * Animators are built once here and stay bound to this activity's marqueeTextView and
         * noticeContainer.
         */
        private MarqueeHandler(AudienceActivity activity) {
            if (activity == null) {
                return;
            }
            this.activityRef = new WeakReference<>(activity);
            prepareAnimators(activityRef.get());
        }

        /**
         * The show set slides the text in from screen width minus 2×15dp to 0 while fading alpha
         * 0→1 over 1000 ms; for example, 1080 px width at density 3 starts at 1080−90 = 990 px.
         * The hide set plays only its alpha fade 1→0 over 500 ms, and on end sets the container
         * INVISIBLE so the layout keeps its space.
         */
        private void prepareAnimators(final AudienceActivity activity){
            if (activity == null) return;
            if (showAnimator == null) {
                showAnimator = new AnimatorSet();
                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(activity.marqueeTextView, "translationX"
                        , ScreenUtils.getScreenWidth(BoxMallApplication.getHostContext()) - DensityUtil.dp2px(15.0F) * 2, 0);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(activity.marqueeTextView, "alpha", 0, 1);
                showAnimator.play(translationAnim).with(alphaAnim);
                showAnimator.setDuration(1000);
            }

            if (hideAnimator == null) {
                hideAnimator = new AnimatorSet();
                ObjectAnimator translationAnim = ObjectAnimator.ofFloat(activity.marqueeTextView, "translationX"
                        , 0, ScreenUtils.getScreenWidth(BoxMallApplication.getHostContext()) - DensityUtil.dp2px(15.0F) * 2);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(activity.marqueeTextView, "alpha", 1, 0);
                hideAnimator.play(alphaAnim);
                hideAnimator.setDuration(500);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        activity.noticeContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        AnimatorSet showAnimator = null;
        AnimatorSet hideAnimator = null;

        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudienceActivity activity = activityRef.get();
            if (activity == null) return;

            if (activity.marqueeShowing) {
                activity.marqueeShowing = false;
                hideAnimator.start();
                // Reaching the hide step on the last entry marks one full pass over the list.
                if (activity.currentDescIndex == activity.marqueeConf.getDesc_list().length-1) {
                    activity.cycleCount++;
                    if (activity.cycleCount >= activity.marqueeConf.getCycles() && -1 != activity.marqueeConf.getCycles()) {
                        // Clearing the queue and returning without rescheduling ends the marquee;
                        // the container stays hidden by the hide animator's end listener.
                        activity.marqueeHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                }
                // Gap before the next entry appears, in seconds from the config converted to
                // milliseconds.
                activity.marqueeHandler.sendEmptyMessageDelayed(0, activity.marqueeConf.getIntervals()*1000);
            } else {
                activity.marqueeShowing = true;
                activity.marqueeTextView.setSelected(true);
                // Advances before setting text and wraps past the end back to 0, so entries repeat
                // in order.
                activity.currentDescIndex++;
                if (activity.currentDescIndex > activity.marqueeConf.getDesc_list().length-1) {
                    activity.currentDescIndex = 0;
                }

                activity.marqueeTextView.setText(activity.padMarqueeText(activity.marqueeConf.getDesc_list()[activity.currentDescIndex]));
                activity.noticeContainer.setVisibility(View.VISIBLE);
                showAnimator.start();

                // How long the entry stays visible before the next hide step.
                activity.marqueeHandler.sendEmptyMessageDelayed(0, activity.marqueeConf.getShow()*1000);
            }
        }
    }

    private MarqueeHandler marqueeHandler;
    private int rewardCount;
    private boolean started;//是否已执行onStart方法
    private MoreOperateFragment moreOperateFragment;

    /**
     * One listener instance shared by every clickable view in bindViews, dispatching on view id.
     */
    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.focus_live_iv:
                    // Already following asks for confirmation first through unfollowConfirmDialog;
                    // not following follows immediately.
                    if(mHasFocusAnchor) {
                        unfollowConfirmDialog.show();
                    } else {
                        followAnchor();
                    }
                    break;
                case R.id.share:
                case R.id.iv_more:
                    showMoreOperate();
                    break;
                case R.id.live_close_iv:
                    finish();
                    break;
                case R.id.tv_timer:
                    new SmallRedEnvelopeDialog().show(getSupportFragmentManager(), "smallRedEnvelopeDialog");
                    break;
                case R.id.talk_et:
                    // One-shot flag so the onResume that follows returning from the input screen
                    // skips the player-restore path.
                    suppressResume = true;
                    openBulletInput();
                    break;
                case R.id.refresh_live_tv:
                    // With no selected goods the whole room is rebuilt (player, room resources,
                    // detail) before the player is refreshed; otherwise only the player is
                    // refreshed.
                    if(selectedGoods==null) {
                        setupPlayer(false);
                        initRoomResources();
                        loadLiveDetail();
                    }
                    refreshPlayer();
                    break;
                case R.id.live_shopping_trolley_iv:
                    // goodsList is created in initRoomResources and filled from the detail's
                    // goods_list. The dialog is configured once, and later clicks only refresh its
                    // adapter.
                    if (goodsList.size() <= 0) {
                        if (!isDestroy(AudienceActivity.this)) {
                            ToastUtils.show(AppContext.getContext(), "当前商品栏中的数目为0，请刷新后重试", Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (goodsListDialog == null) {
                            goodsListDialog = new GoodsListDialog(AudienceActivity.this, roomId, roomName, goodsList);
                            goodsListDialog.setProductNameConf(productNameConf);
                            goodsListDialog.setSource(roomId, roomName, roomGoodsType);
                            goodsListDialog.setGoodsTag(liveOwner);
                            goodsListDialog.setAnchor(canShare);
                            // Placement and first-cashback selectability are applied only when the
                            // dialog is first built; event code 27 later turns selectability off
                            // on the existing dialog.
                            goodsListDialog.showAtPosition(listType);
                            goodsListDialog.setSelectable(hasFirstCashback);
                        } else {
                            goodsListDialog.refreshAdapter();
                        }
                        // Trolley click tracking; goods fields are added only when a goods item is
                        // selected, and product-name levels only when a conf came with the intent.
                        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
                        params.put("room_id", roomId);
                        params.put("room_name", roomName);
                        params.put("room_goods_type", roomGoodsType);
                        if (null != selectedGoods) {
                            params.put("goods_id", selectedGoods.getId());
                            params.put("goods_name", selectedGoods.getName());
                        }
                        params.put("rec_trace_id", recTraceId);
                        params.put("rr_mark", rrMark);
                        params.put("rr_sid", rrSid);
                        if (null != productNameConf) {
                            params.put("product_name", productNameConf.getProduct_name());
                            params.put("product_name_level1", productNameConf.getProduct_name_level1());
                            params.put("product_name_level2", productNameConf.getProduct_name_level2());
                            params.put("product_name_level3", productNameConf.getProduct_name_level3());
                        }
                        StatReporter.report("u_live_room_trolley_click", params);
                        goodsListDialog.show();
                    }
                    break;
                case R.id.live_complaint_iv:
                    UserComplaintActivity.start(AudienceActivity.this, "live", "", roomId, "");
                    break;
                case R.id.confirm_4g_network:
                    // The user accepted playback on the current network, so the startup that
                    // onCreate skipped runs now; hiding the confirm panel also brings back the
                    // request container.
                    setupPlayer(false);
                    initRoomResources();
                    loadLiveDetail();
                    setNetTypeContainerShow(false);
                    break;
                case R.id.tuiguang_tv:
                    requestShareInvite();
                    StatReporter.report("room_promote_click", TrackParams.buildParams(null, null, null, null, null));
                    break;
                case R.id.ranking_tv:
                    showRankingList();
                    StatReporter.report("room_ranking_click", TrackParams.buildParams(null, null, null, null, null));
                    break;
                case R.id.transfer_orientation_iv:
                    toggleOrientation();
                    break;
                case R.id.current_img:
                    openGameApp();
                    StatReporter.report("room_game_click", TrackParams.buildParams(null, null, null, null, null));
                    break;
            }

        }
    }

    /**
     * Created with the activity and wired to views in bindViews.
     */
    private ClickListener clickListener = new ClickListener();

    /**
     * Runs startPlayerAsync on the pooled handler instead of inline; the lock keeps the lazy
     * handler creation and the post atomic with respect to startPlayerAsync.
     */
    public void start() {
        synchronized (lock) {
            if (LivePlayerManager.getInstance() != null) {
                if(playerHandler == null) {
                    playerHandler = PlayerHandlerPool.getInstance().obtainHandler("LIVE_PLAYER" + hashCode());
                }
                playerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlayerAsync();
                    }
                });
            }
        }
    }

    /**
     * Backing list shared with chatAdapter; both locally echoed sends and received messages are
     * appended here, followed by notifyDataSetChanged.
     */
    private ArrayList<TextHolder> chatMessages = new ArrayList<>();//消息列表缓存
    /**
     * The first onResume after onCreate leaves the player alone because onCreate has just set it
     * up; later resumes restore it.
     */
    private boolean skipFirstResume = true;
    private boolean suppressResume = false;

    private String rrSid;
    private TextView focusButton;
    private CustomDialog unfollowConfirmDialog;
    /**
     * Taken from the detail reply's is_subscribe and flipped by follow/unfollow success; the focus
     * click uses it to choose between following and confirming an unfollow.
     */
    public boolean mHasFocusAnchor;
    private int onlineCount;
    /**
     * From has_first_cashback; passed to the goods dialog as its selectable state and cleared by
     * event code 27.
     */
    private boolean hasFirstCashback;

    // 重复文案直到宽度铺满屏幕
    private String padMarqueeText(String desc) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.sp2px(BoxMallApplication.getHostContext(), 11.0F));
            marqueeWidth = ScreenUtils.getScreenWidth(BoxMallApplication.getHostContext()) - DensityUtil.dp2px(30.0F);
        }
        float width = textPaint.measureText(desc);
        while(width < marqueeWidth) {
            desc = desc + "    " + desc;
            width = textPaint.measureText(desc);
        }
        return desc;
    }

    /**
     * True means the next handler message performs a hide; loadLiveDetail sets it true because it
     * shows entry 0 immediately.
     */
    private boolean marqueeShowing = true;
    /**
     * Completed passes over desc_list; reset to 0 whenever the detail reply restarts the marquee.
     */
    private int cycleCount = 0;

    private Paint textPaint;

    private int marqueeWidth;

    private InputConfig bulletConfig = new InputConfig(false, false, false);

    /**
     * Set whenever a reward, answer reward or video reward succeeds; onDestroy then posts
     * EventMessage(24).
     */
    private boolean hasRewardRecorded;

    /**
     * Binds the manager to this activity and texture view, queues the async create/prepare, then
     * attaches the render view in FULL mode. The isRetry flag is not read.
     */
    private void setupPlayer(boolean isRetry) {
        LivePlayerManager.getInstance().attach(this, playerTextureView);
        start();

        if (null != LivePlayerManager.getInstance()) {
            LivePlayerManager.getInstance().attachRenderView(playerTextureView, DisplayMode.FULL);
        }
    }

    /**
     * Creates the player, sets the source, prepares, then clears resetPending, all under the lock
     * shared with start(). The log runs outside the lock.
     */
    private void startPlayerAsync() {
        synchronized (lock) {
            if (LivePlayerManager.getInstance() != null) {

                LivePlayerManager.getInstance().createPlayer();
                LivePlayerManager.getInstance().setupPlayer(pullUrl);
                LivePlayerManager.getInstance().prepare();
                LivePlayerManager.getInstance().resetPending.set(false);
            }
        }
        LogUtil2.log("mLivePlayer async prepare... pullUrl = " + pullUrl);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_for_audience);

        readIntentExtras();
        bindViews();
        // Only a network type of 1 starts playback and loading at once; any other type shows the
        // confirm panel and waits for the confirm_4g_network click.
        if (NetworkUtil2.getNetworkType(AudienceActivity.this) == 1) {
            setupPlayer(false);
            initRoomResources();
            loadLiveDetail();
        } else {
            setPlayerContainerShow(true);
            setNetTypeContainerShow(true);
        }
        setupChatList();
        registerListeners(true);
        // Keeps the screen awake for the whole time the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected HashMap<String, String> getPageParams() {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("room_id", roomId);
        pageMap.put("room_name", roomName);
        pageMap.put("room_goods_type", roomGoodsType);
        pageMap.put("rec_trace_id", recTraceId);
        pageMap.put("rr_mark", rrMark);
        pageMap.put("rr_sid", rrSid);
        if (productNameConf != null) {
            pageMap.put("product_name", productNameConf.getProduct_name());
            pageMap.put("product_name_level1", productNameConf.getProduct_name_level1());
            pageMap.put("product_name_level2", productNameConf.getProduct_name_level2());
            pageMap.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        return pageMap;
    }

    /**
     * Reads the launch extras. "_id" must later parse as an integer for the detail request. A
     * missing small_envelope_shortest_time gives 0, which makes updateTimerDisplay show the ready
     * text with no countdown.
     */
    private void readIntentExtras() {
        productNameConf = (ProductNameConf) getIntent().getSerializableExtra("product_name_conf");

        recTraceId = getIntent().getStringExtra("rec_trace_id");
        rrMark = getIntent().getStringExtra("rr_mark");
        rrSid = getIntent().getStringExtra("rr_sid");


        roomId = getIntent().getStringExtra("_id");
        pullUrl = getIntent().getStringExtra("pullUrl");

        roomGoodsType = getIntent().getStringExtra("type");
        roomName = getIntent().getStringExtra("name");

        productName = getIntent().getStringExtra("product_name");
        smallEnvelopeShortestTime = getIntent().getIntExtra("small_envelope_shortest_time", 0);
        LogUtil2.log("audience_product", "product_name = " + productName);
        LogUtil2.log("basea123--pullUrl = " + pullUrl + ";_id = " + roomId);
    }

    /**
     * Set when a reward reply carries window_info and cleared once the cash dialog is actually
     * built; scheduleCashDialog does nothing while it is false.
     */
    private boolean cashDialogPending = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (LivePlayerManager.getInstance().isMuted()) {
            LivePlayerManager.getInstance().setMuted(false);
        }
        if (suppressResume) {
            suppressResume = false;
        } else {
            if(skipFirstResume) {
                skipFirstResume = false;
            } else {
                LogUtil2.log("1231231.. 111= ");
                // A released player needs reattaching to this activity and texture before
                // refreshPlayer can reset and restart it.
                if(LivePlayerManager.getInstance().isPlayerNull()) {
                    LogUtil2.log("1231231.. 222= ");
                    LivePlayerManager.getInstance().attach(this, playerTextureView);
                    refreshPlayer();
                } else {
                    LogUtil2.log("1231231.. 333= ");
                    // When the manager reports filtered video frames, the render view is
                    // reattached, video is switched off, and prepare is re-posted on the player
                    // handler instead of doing a full refresh.
                    if (LivePlayerManager.getInstance().isVideoFrameFiltered()) {
                        LogUtil2.log("1231231.. 444= ");
                        LivePlayerManager.getInstance().attachRenderView(playerTextureView, DisplayMode.FULL);
                        LivePlayerManager.getInstance().setVideoEnabled(false);
                        // playerHandler exists only if start() has run, which is not the case when
                        // the user never confirmed the network prompt.
                        if (playerHandler != null) {
                            playerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil2.log("1231231.. 555= ");
                                    LivePlayerManager.getInstance().prepare();
                                }
                            });
                        }
                    } else {
                        LogUtil2.log("1231231.. 666= ");
                        // The normal restore path clears any "anchor not available" state and
                        // restarts the stream from scratch.
                        hideMasterAvailableContainer();
                        setPlayerContainerShow(true);
                        refreshPlayer();
                    }

                }
                if (eventPresenter != null) {
                    eventPresenter.start();
                }
                if (null != goodsListDialog) {
                    goodsListDialog.onHostResume();
                }
            }
        }
        // The stall monitor runs only for logged-in users with a network; onPause always stops it.
        if (UserAccountManager.getInstance().isLoggedIn() && NetworkUtil2.isNetworkAvailable(this)) {
            startStreamMonitor();
        }
        // The guide is shown once per install, and only after the circle view exists, because
        // dismissing the guide restarts that view's timer.
        if (!GuideStatus.getInstance().isGuidedInAudience() && circleWindowView != null) {
            showGuideFragment();
        }

    }


    @Override
    protected void onPause() {
        params = getPageParams();
        super.onPause();
        if (null != goodsListDialog) {
            goodsListDialog.onHostPause();
        }
        // Timers cannot be restarted after cancel, so stopStreamMonitor discards them and the next
        // onResume builds new ones.
        stopStreamMonitor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        resumeCircleView();
    }

    @Override
    protected void onStop() {
        super.onStop();

        started = false;
        LivePlayerManager.getInstance();
        if (eventPresenter != null)
            eventPresenter.stop();
        pauseCircleView();

    }

    /**
     * Shows loading, then returns early when no room id is known. Otherwise it requests the room
     * detail with the product-name levels (empty strings when no conf) and the rec trace id. On a
     * code-1 reply it fills room state, starts the marquee and reward circle, updates the header
     * and follow button, and enters the IM chat room.
     */
    private void loadLiveDetail() {
        setLoadingViewShow(true);
        // 查询房间信息
        if (TextUtils.isEmpty(roomId)) return;

        HttpManager.getInstance().apiService.getLiveDetail(Integer.valueOf(roomId),
                productNameConf == null ? "" : productNameConf.getProduct_name(),
                productNameConf == null ? "" : productNameConf.getProduct_name_level1(),
                productNameConf == null ? "" : productNameConf.getProduct_name_level2(),
                productNameConf == null ? "" : productNameConf.getProduct_name_level3(),
                recTraceId)
                .enqueue(new HttpCallback2() {
                    @Override
                    public void OnSucceed(String response) {
                        LogUtil2.log("getLiveDetail--->" + response);
                        // The reply may arrive after the user left; touching views then is
                        // skipped.
                        if (isDestroy(AudienceActivity.this)) return;

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    // optBoolean/optString give false or "" for missing keys, so
                                    // absent fields overwrite earlier values with defaults rather
                                    // than failing.
                                    mHasFocusAnchor = data.optBoolean("is_subscribe");
                                    hasFirstCashback = data.optBoolean("has_first_cashback");
                                    canShare = data.optBoolean("can_share");
                                    groupName = data.optString("group_name");
                                    pullUrl = data.optString("broad_cast_url");
                                    imRoomId = data.optString("im_room_id");
                                    introductionUrl = data.optString("live_introduction_url");
                                    roomName = data.optString("name");
                                    liveOwner = data.optString("live_owner");
                                    ownerAccount = data.optString("owner");
                                    JSONObject ownerInfo = data.optJSONObject("owner_info");
                                    if (ownerInfo != null) {
                                        avatarUrl = ownerInfo.optString("avatar_image");
                                        nickName = ownerInfo.optString("nick_name");
                                    }
                                    onlineCount = data.optInt("online_count");
                                    JSONArray goodsArray = data.optJSONArray("goods_list");
                                    // Goods are appended to whatever goodsList currently holds;
                                    // initRoomResources is what replaces the list with a fresh
                                    // one.
                                    for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
                                        goodsList.add(LiteMallGoods.fromJSON(goodsArray.optJSONObject(i)));
                                    }
                                    // Marquee and reward-rule parsing sit in their own try, so a
                                    // malformed block there does not stop the header update and IM
                                    // entry below.
                                    try {
                                        JSONObject jsObj = data.optJSONObject("marquee_conf");
                                        if (jsObj != null) {
                                            marqueeConf = gson.fromJson(jsObj.toString(), MarqueeConf.class);
                                            // The marquee starts only with at least one entry,
                                            // intervals above 1 second and a positive show time;
                                            // for example intervals=1 disables it completely.
                                            if (marqueeConf != null && marqueeConf.getDesc_list() != null && marqueeConf.getDesc_list().length > 0
                                                    && marqueeConf.getIntervals() > 1 && marqueeConf.getShow() > 0) {
                                                if (marqueeHandler == null) {
                                                    marqueeHandler = new MarqueeHandler(AudienceActivity.this);
                                                }
                                                marqueeShowing = true;
                                                cycleCount = 0;
                                                noticeContainer.setVisibility(View.VISIBLE);
                                                marqueeTextView.setText(padMarqueeText(marqueeConf.getDesc_list()[0]));
                                                // Dropping queued messages before scheduling keeps a
                                                // repeated detail load from running two hide/show
                                                // chains at once.
                                                marqueeHandler.removeCallbacksAndMessages(null);
                                                marqueeHandler.sendEmptyMessageDelayed(0, marqueeConf.getShow() * 1000);
                                            }

                                        }
                                        JSONObject jsRewardRule = data.optJSONObject("reward_rule");
                                        if (jsRewardRule != null) {
                                            // showCircleView applies its own guards, so a rule
                                            // with reward_open false or an already-added view does
                                            // nothing here.
                                            circleRule = gson.fromJson(jsRewardRule.toString(), CircleRule.class);
                                            showCircleView();
                                        }
                                    }
                                    catch (Exception ignored) {

                                    }


                                    // A reply without app_info keeps the current game.
                                    JSONObject app_info = data.optJSONObject("app_info");
                                    if (app_info != null) {
                                        gameAppName = app_info.optString("app_name");
                                        gameAppUrl = app_info.optString("app_url");
                                    }
                                }
                                // The header is updated from whatever the reply supplied; a
                                // missing owner_info leaves the previous avatar URL and nickname.
                                onlineCountText.setText(onlineCount + "观看");
                                if (!isDestroy(AudienceActivity.this)) {
                                    ImageLoader2.loadImage(masterHeadView, avatarUrl, R.drawable.is_login);
                                }
                                if (StringUtils.isNotEmpty(nickName)) masterNameText.setText(nickName);
                                if (mHasFocusAnchor) {
                                    focusButton.setText("已关注");
                                    focusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unfollow_anchor_button));
                                    focusButton.setTextColor(getResources().getColor(R.color.color_A8A8AA));
                                }else {
                                    focusButton.setText("关注");
                                    focusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cash_out));
                                    focusButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                                }

                                // Entering the chat room needs an IM login. When already logged
                                // in, any stale enter future is dropped and entry starts at once;
                                // otherwise loginIm enters the room after it succeeds.
                                if (isImLoggedIn()) {
                                    clearEnterRoomFuture();
                                    enterChatRoom(UserAccountManager.getInstance().getNickName());
                                } else {
                                    loginIm(UserAccountManager.getInstance().getAccidOrDefault(), UserAccountManager.getInstance().getTokenOrDefault());
                                }

                                if (data != null) {
                                    // Read after IM entry has begun, because getJSONObject and
                                    // getString throw when a key is missing. Such a reply then
                                    // lands in the JSONException catch, leaving currentGame
                                    // possibly half filled but chat already joined.
                                    JSONObject currentGameObject = data.getJSONObject("current_game");
                                    if (currentGameObject != null) {
                                        if (currentGame == null) {
                                            currentGame = new GameEntity();
                                        }
                                        currentGame.setGame_id(currentGameObject.getString("_id"));
                                        currentGame.setApkUrl(currentGameObject.getString("apkUrl"));
                                        currentGame.setAppName(currentGameObject.getString("appName"));
                                        currentGame.setIconUrl(currentGameObject.getString("iconUrl"));
                                        currentGame.setPackageName(currentGameObject.getString("packageName"));
                                        currentGame.setHas_net(currentGameObject.optBoolean("has_net"));
                                        if (StringUtils.isNotEmpty(currentGame.getAppName())) {
                                            currentGameName.setText(currentGame.getAppName());
                                        }
                                        ImageLoader2.loadImage(currentGameImage, currentGame.getIconUrl(), R.drawable.current_game_loading);
                                    }

                                }

                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void OnFailed(int status, String msg) {
                    }
                });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * Persists the IM account and token through NeteaseCredentialStore after a successful login.
     */
    private void saveLoginInfo(final String account, final String token) {
        NeteaseCredentialStore.saveAccid(account);
        NeteaseCredentialStore.saveToken(token);

    }

    /**
     * Logs into IM with the given account and token. On success it drops any stale enter future,
     * caches the account, persists the credentials and enters the room with the user's nickname.
     * Failures and exceptions are only logged, so the chat room is not entered.
     */
    private void loginIm(final String account, final String token) {
        Log.i(tag, "login account = " + account);
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        Log.i(tag, "login success");

                        clearEnterRoomFuture();

                        NeteaseAccountCache.setAccount(account);

                        // 保存登录信息
                        saveLoginInfo(account, token);
                        // 进入聊天室
                        enterChatRoom(UserAccountManager.getInstance().getNickName());
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.i(tag, "login onFailed = " + code);

                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.i(tag, "login onException;" + exception.getMessage());
                    }
                });
    }

    /**
     * A null status counts as not logged in; only an exact LOGINED value counts as logged in.
     */
    private boolean isImLoggedIn() {
        StatusCode statusCode = NIMClient.getStatus();
        return statusCode!=null && statusCode.getValue()== StatusCode.LOGINED.getValue();
    }

    /**
     * Caches every view the activity uses and attaches the shared clickListener. It must run
     * before any code touches these fields. Only orientationView is null-checked; the other
     * lookups assume the layout has the view.
     */
    private void bindViews() {
        timerView = (TextView)findViewById(R.id.tv_timer);
        timerView.setOnClickListener(clickListener);
        noticeContainer = (RelativeLayout)findViewById(R.id.rl_notice_contaier);
        marqueeTextView = (MarqueeTextView)findViewById(R.id.tv_marquee);
        marqueeTextView.setSelected(true);
        playerTextureView = (AdvanceTextureView) findViewById(R.id.live_texture);
        TextView talkView = (TextView) findViewById(R.id.talk_et);
        talkView.setOnClickListener(clickListener);
        firstDealTipView = (TextView) findViewById(R.id.first_deal_tip);
        loadingView = findViewById(R.id.loading_view);
        loadingImageView = (ImageView) findViewById(R.id.litemall_loading_layout_iv);
        playerStatusContainer = (RelativeLayout) findViewById(R.id.player_status_container);
        masterNotAvailableText = (TextView) findViewById(R.id.master_not_available_tv);
        netErrorContainer = (LinearLayout) findViewById(R.id.net_not_available_container_ll);
        TextView refreshTextView = (TextView) findViewById(R.id.refresh_live_tv);
        refreshTextView.setOnClickListener(clickListener);

        currentContainer = (LinearLayout) findViewById(R.id.container_current);

        masterHeadView = (CircleImageView) findViewById(R.id.master_head);
        masterNameText = (TextView) findViewById(R.id.master_name);
        onlineCountText = (TextView) findViewById(R.id.chatroom_online);

        LinearLayout closeImageView = (LinearLayout) findViewById(R.id.live_close_iv);

        closeImageView.setOnClickListener(clickListener);
        goodsTotalNumText = (TextView) findViewById(R.id.goods_total_num);


        textRecyclerContainer = findViewById(R.id.text_recyclerview_container);

        eventContainer = (RelativeLayout) findViewById(R.id.event_container);

        netTypeConfirmContainer = (LinearLayout) findViewById(R.id.net_type_confirm_container_ll);
        TextView confirm4GNetwork = (TextView) findViewById(R.id.confirm_4g_network);
        confirm4GNetwork.setOnClickListener(clickListener);
        readViewContainer = (FrameLayout) findViewById(R.id.read_view_container);

        // Ensure is labelled "keep following" and only dismisses; the cancel button is labelled
        // "unfollow" and is the one that calls unfollowAnchor.
        unfollowConfirmDialog = new CustomDialog.Builder().setTitle("确定取消关注？").setContent("取消关注后关注列表将不会有该主播")
                        .setEnsureText("继续关注").setCancelText("取消关注").create(this);
        unfollowConfirmDialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onEnsureClick() {
                unfollowConfirmDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                unfollowAnchor();
                unfollowConfirmDialog.dismiss();
            }
        });


        requestContainer = (RelativeLayout)findViewById(R.id.xuqiu_container);
        moreImageView = (ImageView) findViewById(R.id.iv_more);
        moreImageView.setOnClickListener(clickListener);

        shoppingTrolleyContainer = (RelativeLayout)findViewById(R.id.live_shopping_trolley_rl);
        findViewById(R.id.live_shopping_trolley_iv).setOnClickListener(clickListener);
        focusButton = (TextView)findViewById(R.id.focus_live_iv);
        focusButton.setOnClickListener(clickListener);

        // The countdown view is driven only when the small-envelope feature is on in app config.
        if (AppConfigManager.getInstance().isSmallEnvelopeOpen()) {
            updateTimerDisplay();
        }

        complaintView = (LinearLayout) findViewById(R.id.live_complaint_iv);
        complaintView.setOnClickListener(clickListener);

        promoteView = (ImageView) findViewById(R.id.tuiguang_tv);
        promoteView.setOnClickListener(clickListener);

        rankingView = (ImageView) findViewById(R.id.ranking_tv);
        rankingView.setOnClickListener(clickListener);

        orientationView = (ImageView)findViewById(R.id.transfer_orientation_iv);
        if(null != orientationView){
            orientationView.setOnClickListener(clickListener);
        }
        currentGameImage = (ImageView)findViewById(R.id.current_img);
        currentGameImage.setOnClickListener(clickListener);
        currentGameName = (TextView)findViewById(R.id.current_name_tv);
    }

    /**
     * If some activity can handle the game-center URL scheme, this builds a deep link from
     * currentGame's fields and opens it. Otherwise it downloads the game app from the detail
     * reply's app_url and records a download event. A null currentGame throws inside the try and
     * is only printed.
     */
    private void openGameApp(){
        boolean b = checkUrlScheme(this);
        LogUtil2.log("wp_test_scheme", "b = " + b);
        if(b) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("tuihaowan://gamecenter/mobile?gameid=")
                        .append(currentGame.getGame_id())
                        .append("&apkurl=")
                        .append(currentGame.getApkUrl())
                        .append("&pkgname=")
                        .append(currentGame.getPackageName())
                        .append("&versionname=")
                        .append(currentGame.getVersionName())
                        .append("&versioncode=")
                        .append(currentGame.getVersionCode())
                        .append("&vhasnet=")
                        .append(currentGame.isHas_net());
                Uri uri = Uri.parse(builder.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            UpdateManager.getInstance().downloadApk(this, gameAppUrl, gameAppName);
            StatReporter.report("room_gameapp_download", TrackParams.buildParams(null, null, null, null, null));
        }
    }
    /**
     * Probes with a fixed sample URI of the same scheme; true when at least one activity resolves
     * it.
     */
    public static boolean checkUrlScheme(Activity context) {
        Uri uri = Uri.parse("tuihaowan://gamecenter/mobile?gameid=123");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Flips the requested orientation and the toggle icon from the current configuration;
     * undefined or other orientations leave everything as is.
     */
    private void toggleOrientation(){
        int orientation = getResources().getConfiguration().orientation;
        LogUtil2.log("wp_test_orientantion", "mCurrentOrientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 切换为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            orientationView.setImageResource(R.drawable.transer_orientation_land);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            orientationView.setImageResource(R.drawable.transer_orientation_por);
        }
    }

    /**
     * A fast-click guard drops repeated taps. The JSON body is built inside a try that swallows
     * errors: a null currentGame throws at game_id, so the body is sent with only the fields added
     * before that point.
     */
    private void requestShareInvite(){
        if(ClickUtils.isFastClick()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            if(StringUtils.isNotEmpty(GlobalConfig.getInstance().getImei())) {
                jsonObject.put("imei", GlobalConfig.getInstance().getImei());
            }
            jsonObject.put("android_id", GlobalConfig.getInstance().getAndroidId());
            jsonObject.put("channel_name", GlobalConfig.getInstance().getChannelName());
            jsonObject.put("version_name", GlobalConfig.getInstance().getVersionName());
            jsonObject.put("os_name", "android");
            jsonObject.put("liver_id", liveOwner);
            jsonObject.put("game_id", currentGame.getGame_id());
        }catch (Exception e) {
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        HttpManager.getInstance().create(CommonApi.class).getShareInfo(body).enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if(result.optInt("code")==1){
                        JSONObject data = result.getJSONObject("data");
                        if(data != null) {
                            shareText = data.getString("share_text");
                            // Each how_to_invite line ends with a newline; an empty array yields
                            // an empty string and no dialog is shown.
                            JSONArray jsonArray = data.getJSONArray("how_to_invite");
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                builder.append(jsonArray.getString(i)).append("\n");
                            }
                            if(StringUtils.isNotEmpty(builder.toString())) {

                                // The share dialog variant follows the current orientation and is
                                // stored so that rotating can dismiss it.
                                int orientation = getResources().getConfiguration().orientation;
                                LogUtil2.log("wp_test_orientantion", "mCurrentOrientation = " + orientation);
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    portraitShareDialog = CommonDialogs.showInviteDialog(AudienceActivity.this, builder.toString(), shareText, liveOwner);
                                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    landscapeShareDialog = CommonDialogs.showInviteLandscapeDialog(AudienceActivity.this, builder.toString(), shareText, liveOwner);
                                }

                            }
                        }
                    }else {
                        if(!isDestroy(AudienceActivity.this)) {
                            ToastUtils.show("分享数据获取异常，请检查网络或稍后尝试");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailed(int status, String msg) {

            }
        });
    }

    /**
     * Chooses the ranking dialog variant for the current orientation; undefined orientations show
     * nothing.
     */
    private void showRankingList(){
        int orientation = getResources().getConfiguration().orientation;
        LogUtil2.log("wp_test_orientantion", "mCurrentOrientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showRankingPortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showRankingLandscape();
        }
    }

    /**
     * Always builds a fresh dialog with live_id set to liveOwner and orientation 0, after removing
     * any previous instance from the fragment manager.
     */
    private void showRankingPortrait(){
        if(rankingListDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(rankingListDialog).commit();
            rankingListDialog = null;

            rankingListDialog = new RankingListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("live_id", liveOwner);
            bundle.putInt("orientation", 0);
            rankingListDialog.setArguments(bundle);
        } else {

            rankingListDialog = new RankingListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("live_id", liveOwner);
            bundle.putInt("orientation", 0);
            rankingListDialog.setArguments(bundle);
        }
        rankingListDialog.show(getSupportFragmentManager(), "RankingListDialog");
    }

    /**
     * Same as the portrait variant but passes orientation 1 to the dialog.
     */
    private void showRankingLandscape(){
        if(rankingListDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(rankingListDialog).commit();

            rankingListDialog = null;
            rankingListDialog = new RankingListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("live_id", liveOwner);
            bundle.putInt("orientation", 1);
            rankingListDialog.setArguments(bundle);
        } else {
            rankingListDialog = new RankingListDialog();
            Bundle bundle = new Bundle();
            bundle.putString("live_id", liveOwner);
            bundle.putInt("orientation", 1);
            rankingListDialog.setArguments(bundle);
        }
        rankingListDialog.show(getSupportFragmentManager(), "RankingListDialog");
    }

    /**
     * Called on every configuration change, because each ranking dialog is built for one
     * orientation.
     */
    private void dismissRankingDialog() {
        if (rankingListDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(rankingListDialog).commit();
            rankingListDialog = null;
        }
    }


    /**
     * Reports the event with room, group, trace and product-name parameters; entrance is added
     * only when non-empty.
     */
    public void postEvent(String event_name, String entrance) {
        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        params.put("room_id", roomId);
        params.put("room_name", roomName);
        params.put("group_name", groupName);
        params.put("rec_trace_id", recTraceId);
        if (null != productNameConf) {
            params.put("product_name", productNameConf.getProduct_name());
            params.put("product_name_level1", productNameConf.getProduct_name_level1());
            params.put("product_name_level2", productNameConf.getProduct_name_level2());
            params.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        if (!TextUtils.isEmpty(entrance)) {
            params.put("entrance", entrance);
        }
        StatReporter.report(event_name, params);
    }

    /**
     * On success it posts EventMessage(26) and switches the button back to the follow style;
     * failures go to the base callback handling.
     */
    private void unfollowAnchor(){
        FocusAnchorRequestBody requestBody = new FocusAnchorRequestBody();
        requestBody.live_owner = liveOwner;
        HttpManager.getInstance().create(LiveMallApi.class).unsubscribeAnchor(requestBody).enqueue(new NetDataCallback(){

            @Override
            protected void success(Object o) {
                EventBus.getDefault().post(new EventMessage(26));
                mHasFocusAnchor = false;
                focusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cash_out));
                focusButton.setText("关注");
                focusButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            }

            @Override
            protected void fail(int code, String msg) {
                super.fail(code, msg);
            }
        });
    }

    /**
     * On success it posts EventMessage(26), shows the followed style and confirms with a toast;
     * failures go to the base callback handling.
     */
    private void followAnchor(){
        FocusAnchorRequestBody requestBody = new FocusAnchorRequestBody();
        requestBody.live_owner = liveOwner;
            HttpManager.getInstance().create(LiveMallApi.class).subscribeAnchor(requestBody).enqueue(new NetDataCallback() {
                @Override
                protected void success(Object o) {
                    EventBus.getDefault().post(new EventMessage(26));
                    focusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unfollow_anchor_button));
                    focusButton.setTextColor(getResources().getColor(R.color.color_A8A8AA));
                    focusButton.setText("已关注");
                    mHasFocusAnchor = true;
                    ToastHelper.showToast(AudienceActivity.this, "关注成功");
                }

                @Override
                protected void fail(int code, String msg) {
                    super.fail(code, msg);
                }
            });
    }

    /**
     * The first call creates the fragment and its complaint listener. Later calls remove the
     * existing fragment through a transaction and show the same instance again.
     */
    private void showMoreOperate() {
        if (moreOperateFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(moreOperateFragment).commit();
        } else {
            moreOperateFragment = new MoreOperateFragment();
            moreOperateFragment.setOperateListener(new MoreOperateFragment.OnOperateListener() {
                @Override
                public void onComplainClick(View v) {
                    moreOperateFragment.dismiss();
                    if (!TextUtils.isEmpty(roomId)) {
                        UserComplaintActivity.start(AudienceActivity.this, "live", "", roomId, "");
                    }
                }
            });
        }
        moreOperateFragment.show(getSupportFragmentManager(), "moreOperateFragment");
    }

    /**
     * The request carries goodsId, which comes from the last Type201 coupon message, and goes
     * through the product chosen by productName. The reply's data object is read before the code
     * check, so a reply without it throws and is silently ignored.
     */
    public void getPddUrl() {
        JSONObject object = new JSONObject();
        try {
            object.put("goods_sn", goodsId);
            object.put("room_id", roomId);
            object.put("rec_trace_id", recTraceId);
            object.put("entrance", "live_current_goods");
            if (null != productNameConf) {
                object.put("product_name", productNameConf.getProduct_name());
                object.put("product_name_level1", productNameConf.getProduct_name_level1());
                object.put("product_name_level2", productNameConf.getProduct_name_level2());
                object.put("product_name_level3", productNameConf.getProduct_name_level3());
            }
        } catch (Exception ex) {
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        HttpManager.getInstance().forProduct(productName).apiService.getPddUrl(body).enqueue(new HttpCallback2() {

            @Override
            public void OnSucceed(String data) {
                LogUtil2.log("fetchPddUrl result", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject result = jsonObject.getJSONObject("data");
                    if (jsonObject.getInt("code") == 1) {
                        pddShortUrl = result.getString("we_app_web_view_short_url");
                        pddMobileShortUrl= result.getString("mobile_short_url");

                        LogUtil2.log("跳pdd1");
                        jumpToPdd();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void OnFailed(int status, String msg) {
                ToastUtils.show("数据错误，请稍后尝试");
            }
        });
    }


    /**
     * The mobile short URL is used when the package named in the call is installed, and the other
     * short URL otherwise; both open in the in-app web view with schemeSupport on.
     */
    private void jumpToPdd() {
        LogUtil2.log("跳pdd");
        Intent intent = new Intent(this, X5WebViewActivity.class);
        if (isPackageInstalled(this, "com.xunmeng.pinduoduo")) {
            intent.putExtra("url", pddMobileShortUrl);
        } else {
            intent.putExtra("url", pddShortUrl);
        }
        intent.putExtra("schemeSupport", true);

        startActivity(intent);
    }

    /**
     * Linear scan over all installed packages, with a case-insensitive name compare.
     */
    private boolean isPackageInstalled(Context context, String packagenName) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).packageName.equalsIgnoreCase(packagenName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Text typed in InputActivity comes back through this listener, which sends it to the IM room
     * and records a bullet event.
     */
    private void openBulletInput() {
        InputActivity.startActivityForResult(this, "", bulletConfig, new InputActivity.OnInputListener() {
            @Override
            public void onInput(String data) {
                sendChatMessage(imRoomId, data);
                StatReporter.report("room_bullet", TrackParams.buildParams(null, null, null, null, null));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return; // 取消或者异常，不做处理
        }

        if (requestCode == InputActivity.REQUEST_CODE) {
            String content = data.getStringExtra(InputActivity.EXTRA_TEXT);
        }
    }

    /**
     * Forwards only the text content to the chat room and returns true at once; the real outcome
     * is reported later by the send callback.
     */
    public boolean sendMessage(IMMessage message) {
        sendChatMessage(imRoomId, message.getContent());
        return true;
    }

    private ReleaseCallback releaseCallback = new ReleaseCallback() {
        @Override
        public void onRelease() {
            LogUtil2.log(tag, "资源释放 --- > ");

        }
    };


    /**
     * Registers the player-release receiver for the action "<package>neplayer_release", creates
     * the chat helper that supplies text colours, replaces goodsList with a new empty list, and
     * starts the event presenter in eventContainer. Detail loading must follow, since it appends
     * goods into this list.
     */
    private void initRoomResources() {

        // 注册播放器释放广播
        playerReleaseReceiver = new PlayerReleaseReceiver(releaseCallback);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + "neplayer_release");
        registerReceiver(playerReleaseReceiver, filter);

        chatRoomHelper = new ChatRoomHelper();
        chatRoomHelper.init();

        goodsList = new ArrayList<LiteMallGoods>();


        // 活动
        eventPresenter = new EventPresenter(eventContainer, this);
        eventPresenter.start();

    }

    /**
     * Only drops the reference; an entry in flight is not aborted, and onDestroy aborts only a
     * future still referenced.
     */
    private void clearEnterRoomFuture() {
        enterRoomFuture = null;
    }

    /**
     * Resets the player with loading shown and any net error hidden. If the reset leaves no player
     * instance it stops there; otherwise start() re-creates and prepares it on the player handler.
     */
    private void refreshPlayer() {
        setLoadingViewShow(true);
        hideNetErrorContainer();

        if (LivePlayerManager.getInstance() != null) {
            LivePlayerManager.getInstance().resetPlayer();

            if(LivePlayerManager.getInstance().isPlayerNull()){
                return;
            }
            start();
        }
    }


    private void setupChatList() {
        chatRecyclerView = (RecyclerView) findViewById(R.id.text_recyclerview);

        // Any scroll state change stamps lastScrollTime, which the message observer uses to hold
        // off auto-scrolling while the user reads.
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastScrollTime = System.currentTimeMillis();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created once over chatMessages and kept across calls.
        if (null == chatAdapter) {
            chatAdapter = new AudienceAdapter(this, chatMessages);
        }
        chatRecyclerView.setAdapter(chatAdapter);
    }

    /**
     * Empty content is refused with a toast. On success the message is echoed locally with the
     * user's nickname and the helper's colour, and the list jumps to the end without animation. A
     * null chatRoomHelper is absorbed by the try around the colour.
     */
    private void sendChatMessage(String roomId, final String content) {
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(AppContext.getContext(), "发送内容不能为空", Toast.LENGTH_SHORT);
            return;
        }

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleSent((Void) param);
            }

            @Override
            public void onFailed(int code) {
                LogUtil2.log(tag, "发送聊天室信息失败 = " + code);
                ToastUtils.show(AppContext.getContext(), "发送聊天室信息失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil2.log(tag, "发送聊天室信息出错  = " + exception.getMessage());
                ToastUtils.show(AppContext.getContext(), "发送消息失败", Toast.LENGTH_SHORT);
            }

            public void handleSent(Void v) {
                LogUtil2.log(tag, "发送聊天室信息成功 --- > ");
                TextHolder textHolder = new TextHolder();
                textHolder.setText1(UserAccountManager.getInstance().getNickName());
                textHolder.setText2(content);
                try {
                    textHolder.setText3(chatRoomHelper.getTextColor());
                } catch (Exception e) {
                }

                chatMessages.add(textHolder);
                chatAdapter.notifyDataSetChanged();
                chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);

            }
        });
    }

    /**
     * Enters imRoomId using the given name as nickname and keeps the future so onDestroy can abort
     * an entry still in flight. On success the room info is stored, the entering member is cached
     * with its room id, the creator is fetched, and the room id is saved in ChatRoomCache for the
     * exit fallback in onDestroy.
     */
    private void enterChatRoom(final String myAccount) {
        LogUtil2.log(tag, "enterChatRoom:roomid = " + imRoomId);
        EnterChatRoomData data = new EnterChatRoomData(imRoomId);
        data.setNick(myAccount);

        enterRoomFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 3);
        enterRoomFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                handleEntered(result);
            }

            @Override
            public void onFailed(int code) {
                LogUtil2.log(tag, "非独立模式进入聊天室：失败" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil2.log(tag, "非独立模式进入聊天室：错误=" + exception.getMessage());
            }

            public void handleEntered(EnterChatRoomResultData result) {

                chatRoomInfo = result.getRoomInfo();
                ChatRoomMember enter = result.getMember();
                enter.setRoomId(chatRoomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMember(enter);
                fetchRoomMember();
                ChatRoomCache.getInstance().setRoomId(imRoomId);

            }
        });
    }

    /**
     * The fetch is asynchronous, so the synchronous cache lookup right after it may still see no
     * member; that lookup is used only for logging.
     */
    private void fetchRoomMember() {
        ChatRoomMemberCache.getInstance().fetchMember(imRoomId, chatRoomInfo.getCreator(), new SimpleCallback<ChatRoomMember>() {

            @Override
            public void onResult(boolean success, ChatRoomMember result) {
                if (success) {
                    memberNick = result.getNick();
                    LogUtil2.log(tag, "nick = " + (TextUtils.isEmpty(memberNick) ? result.getAccount() : memberNick));
                    ChatRoomMemberCache.getInstance().saveMember(result);
                }
            }

        });

        if (null != chatRoomInfo) {
            ChatRoomMember m = ChatRoomMemberCache.getInstance().getMember(imRoomId, chatRoomInfo.getCreator());
            LogUtil2.log(tag, "roomMember = " + m);
            if (null != m) {
                LogUtil2.log(tag, "主播昵称 = " + m.getNick());
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (blockingCount == 0) finish();
    }

    /**
     * Clears this room's member cache and the shared room cache, then returns the pooled player
     * handler. onDestroy calls this after exiting the room because the exit fallback reads
     * ChatRoomCache.
     */
    private void releaseChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoom(imRoomId);
        ChatRoomCache.getInstance().clear();
        PlayerHandlerPool.getInstance().releaseHandler("LIVE_PLAYER" + hashCode());
    }

    Observer<ChatRoomStatusChangeData> chatRoomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            handleStatusChange(chatRoomStatusChangeData);
        }

        // On UNLOGIN this only queries the enter error code for imRoomId; the result is not kept.
        public void handleStatusChange(ChatRoomStatusChangeData data) {
            if(data.status == StatusCode.UNLOGIN) {
                NIMClient.getService(ChatRoomService.class).getEnterErrorCode(imRoomId);
            }
        }
    };

    String pendingText = "";
    Observer<List<ChatRoomMessage>> chatRoomMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            handleChatMessages(messages);
        }

        // A message from another session ends processing of the whole batch, including the final
        // scroll. The same applies to the Type3 version check and to plain text with an empty
        // sender. Each custom attachment type has its own branch; anything else is treated as chat
        // text.
        public void handleChatMessages(List<ChatRoomMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (ChatRoomMessage message : messages) {
                if (message != null && !StringUtils.isEqual(message.getSessionId(), imRoomId)) {
                    return;
                }

                if (message != null && message.getAttachment() instanceof Type1Attachment) {
                    // A game-switch message carries the new game's fields under event_content. A
                    // wrong type or a missing has_net throws and is caught, leaving the previous
                    // game shown.
                    Map remoteExtension = message.getRemoteExtension();
                    if (remoteExtension != null) {
                        try {

                            HashMap extension = (HashMap) remoteExtension.get(KEY_EVENT_CONTENT);
                            Log.d("wp_test_im", "extension: =====" + extension);
                            String apkUrl = (String) extension.get("apkUrl");
                            String gameId = (String) extension.get("_id");
                            String iconUrl = (String) extension.get("iconUrl");
                            String appName = (String) extension.get("appName");
                            String packageName = (String) extension.get("packageName");
                            boolean has_net = (boolean)extension.get("has_net");
                            currentGame = new GameEntity();
                            currentGame.setApkUrl(apkUrl);
                            currentGame.setGame_id(gameId);
                            currentGame.setIconUrl(iconUrl);
                            currentGame.setAppName(appName);
                            currentGame.setPackageName(packageName);
                            currentGame.setHas_net(has_net);
                            ImageLoader2.loadImage(currentGameImage, currentGame.getIconUrl(), R.drawable.current_game_loading);

                            currentGameName.setText(currentGame.getAppName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (message != null && message.getAttachment() instanceof Type2Attachment) {
                    LogUtil2.log(tag, "跳转到事件系统");
                } else if (message != null && message.getAttachment() instanceof Type3Attachment) {
                    try {
                        //先进行版本判断，如果打开的不是1版的，就不做任何处理
                        if (AppConfigManager.getInstance().getQuestionVersion() != 1) {
                            LogUtil2.log("imcoming_questions", "互动问答是旧版，这个类型不做处理");
                            return;
                        }
                        Map remoteExtension = message.getRemoteExtension();
                        if (remoteExtension != null && remoteExtension.get(KEY_EVENT_CONTENT) instanceof HashMap) {
                            HashMap extension = (HashMap) remoteExtension.get(KEY_EVENT_CONTENT);
                            LogUtil2.log("AudienceAcaivity-==-==", "主播发题消息:" + extension);
                            if (extension != null && !extension.isEmpty()) {
                                questionId = -1;
                                if (extension.containsKey("question_id")) {
                                    // question_id must be an Integer and gid a String in the
                                    // extension; a mismatch throws and is caught by the branch's
                                    // catch.
                                    questionId = (Integer) extension.get("question_id");
                                }

                                questionGoodsId = "";
                                if (extension.containsKey("gid")) {
                                    questionGoodsId = (String) extension.get("gid");
                                }
                                HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
                                params.put("room_id", roomId);
                                params.put("room_name", roomName);
                                params.put("live_owner", liveOwner);
                                params.put("nickname", nickName);
                                params.put("question_id", "" + String.valueOf(questionId));
                                params.put("gid", questionGoodsId);
                                params.put("rec_trace_id", recTraceId);
                                params.put("product_name", productName);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (message != null && message.getAttachment() instanceof RawJsonAttachment) {
                    LogUtil2.log(tag, "跳转到默认自定义类");
                } else if (message != null && message.getAttachment() instanceof Type4Attachment) {
                    LogUtil2.log("GoodsEnterAttachment", "GoodsEnterAttachment11");
                } else if (message != null && message.getAttachment() instanceof Type5Attachment) {
                    LogUtil2.log(tag, "收到商品栏刷新请求");
                } else if (message != null && message.getAttachment() instanceof Type7Attachment) {
                    // Online count pushes update the header text through updateOnlineCount.
                    updateOnlineCount(message);
                } else if (message != null && message.getAttachment() instanceof Type200Attachment) {
                    // Anchor-unavailable message: shows the status text, releases the player and
                    // pauses the reward circle.
                    showMasterNotAvailableContainer();
                    pauseCircleView();
                } else if (message != null && message.getAttachment() instanceof Type201Attachment) {
                    try {
                        // Coupon fields are read from the top level of the remote extension, not
                        // from event_content; coupon_amount must be an Integer. goodsId is kept
                        // for a later getPddUrl call.
                        Map dataMap = message.getRemoteExtension();
                        goodsId = (String) dataMap.get("goods_id");
                        int couponAmount= (int) dataMap.get("coupon_amount");
                        showCouponDialog(couponAmount);
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        String text = message.getContent();
                        String nick = message.getFromNick();
                        // The sender nick comes from the chat-room extension when present; without
                        // an extension the sender account is shown instead. An empty name ends the
                        // batch.
                        ChatRoomMessageExtension e = message.getChatRoomMessageExtension();
                        if (e != null) {
                            nick = e.getSenderNick();
                            if (StringUtils.isEmpty(nick)) {
                                return;
                            }
                            TextHolder textHolder = new TextHolder();
                            textHolder.setText1(nick);
                            textHolder.setText2(text);
                            textHolder.setText3(chatRoomHelper.getTextColor());
                            chatMessages.add(textHolder);
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);

                            // 用户滚动列表后 5 秒内不强制滚到底部
                            if (System.currentTimeMillis() - lastScrollTime > 5000 && lastScrollTime != 0) {
                                lastScrollTime = 0;
                                needScrollToBottom = true;
                            } else if (lastScrollTime == 0) {
                                needScrollToBottom = true;
                            }
                        } else {
                            String account = message.getFromAccount();
                            if (StringUtils.isEmpty(account)) {
                                return;
                            }
                            TextHolder textHolder = new TextHolder();
                            textHolder.setText1(account);
                            textHolder.setText2(text);
                            textHolder.setText3(chatRoomHelper.getTextColor());
                            chatMessages.add(textHolder);
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);

                            // Example: the user scrolls at 10 s and a message arrives at 13 s, a
                            // 3000 ms difference, so no forced scroll. At 16 s the difference is
                            // 6000 ms, so lastScrollTime resets to 0 and the list is scrolled.
                            if (System.currentTimeMillis() - lastScrollTime > 5000 && lastScrollTime != 0) {
                                needScrollToBottom = true;
                                lastScrollTime = 0;
                            } else if (lastScrollTime == 0) {
                                needScrollToBottom = true;
                            }
                        }
                    } catch (Exception ex) {

                    }

                }
            }

            // One smooth scroll after the whole batch, instead of forcing one for every message.
            if (needScrollToBottom) {
                LogUtil2.log("szfaqd;duration3 = 执行");
                chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                needScrollToBottom = false;
            }
        }
    };

    /**
     * Static, so the last scroll time is shared by every instance of this activity and survives
     * between rooms.
     */
    private static long lastScrollTime;
    private boolean needScrollToBottom = false;

    /**
     * States come from PhoneCallStateObserver: 0 restarts the player, 1 resets it, and any other
     * value is only logged.
     */
    public Observer<Integer> localPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            handlePhoneState(integer);
        }

        public void handlePhoneState(Integer state) {
            if(state == 0) {
                refreshPlayer();
            } else if (state == 1) {
                if (LivePlayerManager.getInstance() != null) {
                    LivePlayerManager.getInstance().resetPlayer();
                }
            } else {
                Log.i("AudienceAcaivity-==-==", "localPhoneObserver onEvent "+state);
            }
        }

    };



    /**
     * Registers or unregisters the chat message observer, the phone-state observer and the
     * EventBus subscription together. onCreate passes true and onDestroy passes false.
     */
    private void registerListeners(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomMessageObserver, register);
        PhoneCallStateObserver.getInstance().observe(localPhoneObserver, register);
        if(register) {
            EventBus.getDefault().register(this);
        }else {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCircleView();
        if(null != LivePlayerManager.getInstance()) {
            LivePlayerManager.getInstance().release();
            LivePlayerManager.getInstance().clearInstance();
        }

        if(playerReleaseReceiver != null) {
            unregisterReceiver(playerReleaseReceiver);
        }

        if (enterRoomFuture != null) {
            enterRoomFuture.abort();
        }
        if(StringUtils.isNotEmpty(imRoomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(imRoomId);
        }else {
            String cachedRoomId = ChatRoomCache.getInstance().getRoomId();
            if(!StringUtils.isEqual("not_exist", cachedRoomId)){
                NIMClient.getService(ChatRoomService.class).exitChatRoom(cachedRoomId);
            }
            TCAgent.onEvent(AppContext.getContext(), "chatRoomMissing");
        }
        registerListeners(false);
        if (eventPresenter != null) {
            eventPresenter.release();
            eventPresenter = null;
        }

        releaseChatRoom();
        if(hasRewardRecorded) {
            EventBus.getDefault().post(new EventMessage(24));
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (marqueeHandler != null) {
            marqueeHandler.removeCallbacksAndMessages(null);
            marqueeHandler= null;
        }
        stopTimer();
    }


    /**
     * Assumes the loading image's drawable is an AnimationDrawable; the frame animation runs only
     * while the loading view is visible.
     */
    public void setLoadingViewShow(boolean show) {
        if (show) {
            AnimationDrawable frameAnim = (AnimationDrawable) loadingImageView.getDrawable();
            frameAnim.start(); //开始动画
            loadingView.setVisibility(View.VISIBLE);
        } else {
            AnimationDrawable frameAnim = (AnimationDrawable) loadingImageView.getDrawable();
            frameAnim.stop(); //停止动画
            loadingView.setVisibility(View.GONE);
        }

    }

    public void setPlayerContainerShow(boolean show) {
        if (playerStatusContainer != null) {
            if (show) {
                playerStatusContainer.setVisibility(View.VISIBLE);
            } else {
                playerStatusContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setNetErrorContainerShow(boolean show) {
        if (netErrorContainer != null) {
            if (show) {
                netErrorContainer.setVisibility(View.VISIBLE);
            } else {
                netErrorContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setMasterAvailableShow(boolean show) {
        if (masterNotAvailableText != null) {
            if (show) {
                masterNotAvailableText.setVisibility(View.VISIBLE);
            } else {
                masterNotAvailableText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The request container is the inverse of the network confirm panel: one is visible while the
     * other is gone.
     */
    public void setNetTypeContainerShow(boolean show) {
        if (netTypeConfirmContainer != null) {
            if (show) {
                netTypeConfirmContainer.setVisibility(View.VISIBLE);
                requestContainer.setVisibility(View.GONE);
            } else {
                netTypeConfirmContainer.setVisibility(View.GONE);
                requestContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showNetErrorContainer() {

        setPlayerContainerShow(true);
        setNetErrorContainerShow(true);
    }

    public void hideNetErrorContainer() {
        setPlayerContainerShow(true);
        setNetErrorContainerShow(false);
    }

    /**
     * Clearing playerStateHidden keeps resumeCircleView from restarting the circle while the
     * anchor is away, and an open quiz dialog is closed. With a network, the status text is shown
     * and the player is released; without one, the net error panel is shown instead.
     */
    public void showMasterNotAvailableContainer() {
        playerStateHidden = false;
        if(questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
        if (NetworkUtil2.isNetworkAvailable(this)) {
            setPlayerContainerShow(true);
            setMasterAvailableShow(true);
            setLoadingViewShow(false);
            if(null != LivePlayerManager.getInstance()) {
                LivePlayerManager.getInstance().release();
            }
        } else {
            showNetErrorContainer();
            setPlayerContainerShow(true);
            setLoadingViewShow(false);
        }
    }

    public void hideMasterAvailableContainer() {
        setPlayerContainerShow(false);
        setMasterAvailableShow(false);
    }

    /**
     * Set true only by hidePlayerStateView and false by showMasterNotAvailableContainer;
     * resumeCircleView requires it to be true.
     */
    private boolean playerStateHidden;

    public void hidePlayerStateView() {
        playerStateHidden = true;
        setPlayerContainerShow(false);
        setLoadingViewShow(false);
        setMasterAvailableShow(false);
        setNetErrorContainerShow(false);
    }

    @Override
    public boolean isDestroy(Activity mActivity) {

        if (mActivity == null) {
            return true;
        }

        if (mActivity.isFinishing()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
            return true;
        }
        return false;

    }

    /**
     * Runs on the Timer's own thread. When the manager's stuck marker is 1 it reports one freeze
     * and resets the marker, so each stall is reported once per detection.
     */
    private TimerTask streamStuckTask = new TimerTask() {
        @Override
        public void run() {
            if (!isDestroy(AudienceActivity.this)) {
                LogUtil2.log("detected_stream_stuck", "AudienceActivityProxy.getInstance().getStreamStuckState() = " + LivePlayerManager.getInstance().getStuckMarker());
                if (LivePlayerManager.getInstance().getStuckMarker() == 1) {
                    reportStreamStuck();
                    LivePlayerManager.getInstance().resetStuckMarker();
                }
            }
        }
    };

    public static final int MINI_STREAM_STATE_DETECTED = 30000; // 直播流卡顿检测间隔（毫秒）

    /**
     * Starts only when no timer exists. A cancelled TimerTask cannot be scheduled again, so a task
     * nulled by stopStreamMonitor is rebuilt with the same body. The first check runs after 1000
     * ms and then every 30000 ms.
     */
    private void startStreamMonitor() {
        if (null == streamTimer) {
            streamTimer = new Timer("streamTimer");
            if (null == streamStuckTask) {
                streamStuckTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isDestroy(AudienceActivity.this)) {
                            LogUtil2.log("detected_stream_stuck", "AudienceActivityProxy.getInstance().getStreamStuckState() = " + LivePlayerManager.getInstance().getStuckMarker());
                            if (LivePlayerManager.getInstance().getStuckMarker() == 1) {
                                reportStreamStuck();
                                LivePlayerManager.getInstance().resetStuckMarker();
                            }
                        }
                    }
                };
            }
            streamTimer.schedule(streamStuckTask, 1000, MINI_STREAM_STATE_DETECTED);
        }
    }

    /**
     * Cancels and purges the timer and cancels the task. Both are nulled so the next
     * startStreamMonitor builds fresh ones.
     */
    private void stopStreamMonitor() {
        // 停止上一次的定时器
        if (null != streamTimer) {
            streamTimer.cancel();
            streamTimer.purge();
            streamTimer = null;
        }
        if (null != streamStuckTask) {
            streamStuckTask.cancel();
            streamStuckTask = null;
            double rx = TrafficStats.getTotalRxBytes();
        }
    }

    private long lastTrafficBytes = 0;
    private String trafficSpeedText;

    /**
     * Speed is the change in total received plus sent bytes, times 1000, divided by 2000, which is
     * half the byte delta. For example a delta of 4,194,304 bytes gives 2,097,152 and "2.00MB/s".
     * The first call measures from 0, so it sees the whole device counter.
     */
    public void updateViewData() {
        long nowTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        double bytes = (nowTotalBytes - lastTrafficBytes) * 1000L;
        lastTrafficBytes = nowTotalBytes;
        trafficSpeedText = formatSpeed(bytes / 2000.0);

    }

    /**
     * Values at or above 1,048,576 are shown in MB, otherwise in KB, with two decimals; for
     * example 1536 gives "1.50KB/s".
     */
    private String formatSpeed(double bps) {
        if (bps >= 1048576) { // 2^20
            return speedFormat.format(bps / (double) 1048576) + "MB/s";
        }
        return speedFormat.format(bps / (double) 1024) + "KB/s";
    }

    private DecimalFormat speedFormat = new DecimalFormat("0.00");

    /**
     * Sends a u_live_stream_freeze event with room, anchor and trace fields; goods_id is included
     * only when a goods item is selected.
     */
    public void reportStreamStuck() {
        HashMap<String, String> data = TrackParams.buildParams(null, null, null, null, null);
        data.put("room_id", roomId);
        data.put("room_name", roomName);
        data.put("room_goods_type", roomGoodsType);
        data.put("owner", ownerAccount);
        data.put("anchor_name", nickName);
        if (selectedGoods != null) {
            data.put("goods_id", selectedGoods.getId());
        }
        data.put("rec_trace_id", recTraceId);
        data.put("product_name", productName);
        StatReporter.report("u_live_stream_freeze", data);
        LogUtil2.log("detected_stream_stuck", "触发上报卡顿单元");
    }

    /**
     * A missing or non-String app value counts as "all". Only "all" and "shop_social" update the
     * count, so for example "gyg" is ignored. The count must be an Integer inside an event_content
     * HashMap.
     */
    private void updateOnlineCount(ChatRoomMessage message) {
        Map map = message.getRemoteExtension();
        if (map != null) {
            String app = KEY_APP_VALUE_ALL;
            if (map.get(KEY_APP) != null && map.get(KEY_APP) instanceof String) {
                app = (String) map.get(KEY_APP);
            }
            if (KEY_APP_VALUE_SHOP_SOCIAL.equals(app) || KEY_APP_VALUE_ALL.equals(app)) {
                if (map.get(KEY_EVENT_CONTENT) != null && map.get(KEY_EVENT_CONTENT) instanceof HashMap) {
                    HashMap dataMap = (HashMap) map.get(KEY_EVENT_CONTENT);
                    if (dataMap.get(KEY_ONLINE_COUNT) != null) {
                        int onLine = (int) dataMap.get(KEY_ONLINE_COUNT);
                        onlineCountText.setText(onLine + "观看");
                    }
                }
            }
        }
    }

    public LiveCircleWindowView getLiveCircleWindowView() {
        return circleWindowView;
    }
    public CircleRule getmCircleRule() {
        return circleRule;
    }

    public static final String KEY_APP = "app";
    public static final String KEY_EVENT_CONTENT = "event_content";
    public static final String KEY_ONLINE_COUNT = "online_count";
    public static final String KEY_APP_VALUE_ALL = "all";
    public static final String KEY_APP_VALUE_SHOP_SOCIAL = "shop_social";

    public static final String KEY_APP_VALUE_GYG = "gyg";

    private CircleRule circleRule;
    private boolean circleViewAdded; //是否添加了环形钱包view
    private LiveCircleWindowView.ProgressListener circleProgressListener;
    /**
     * Builds the floating circle only when a rule exists with rewards open, the activity is alive
     * and attached to a window, and no circle was added before. Coin type REWARD_TYPE_0 shows the
     * red bag, and any other type shows the reward view. Timer, progress listener and click
     * listener are set up only if FloatViewManager actually added the view; errors are reported to
     * the crash reporter.
     */
    public synchronized void showCircleView() {
        if (circleRule == null || !circleRule.isReward_open() || isDestroy(this) || circleViewAdded) return;
        if (!attachedToWindow) {
            return;
        }
        try {
            circleWindowView = new LiveCircleWindowView(this, circleRule, getClass().getSimpleName());
            if (QuestionsOrReward.REWARD_TYPE_0 == circleRule.getReward_coin_type()) {
                circleWindowView.showRedBag();
            } else {
                circleWindowView.showRewardView();
            }
            circleViewAdded = FloatViewManager.getInstance().show(this, circleWindowView, circleWindowView.getPositionX(), circleWindowView.getPositionY());
            if (circleViewAdded) {
                circleWindowView.setParams(FloatViewManager.getInstance().getLayoutParams());
                if(null != circleWindowView)
                    circleWindowView.startTimer();
                circleProgressListener = new LiveCircleWindowView.ProgressListener() {


                    @Override
                    public void onRewardReached(int progress) {
                        LogUtil2.log("wp_test_circle", "onArriveMaxProgress = " + progress);
                        requestCircleReward();

                    }

                    @Override
                    public void onProgressChanged(int progress) {
                        LogUtil2.log("wp_test_circle", "onUpdatingView = " + progress);
                    }


                };
                circleWindowView.addProgressListener(circleProgressListener);
                circleWindowView.setOnViewClickListener(new LiveCircleWindowView.OnViewClickListener() {
                    @Override
                    public void onClick(LiveCircleWindowView view) {
                        if (circleRule != null && !TextUtils.isEmpty(circleRule.getRule_url())) {
                            startActivity(new Intent(AudienceActivity.this, X5WebViewActivity.class)
                                    .putExtra("url", circleRule.getRule_url()));
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Fetches the circle reward for this room. On failure, nothing happens once the activity is
     * gone; code 1004 only shows a toast and leaves the circle running, while any other code uses
     * the default handling and pauses the circle.
     */
    private void requestCircleReward() {
        HttpManager.getInstance().create(LiveMallApi.class).getBroadcastProblem("", roomId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                QuestionsOrReward result = (QuestionsOrReward) o;
                handleReward(result);
            }

            @Override
            protected void fail(int code, String msg) {
                if (!activityExist) return;
                if(1004 == code) {
                    ToastUtils.show("网络不稳定");
                }
                else {
                    super.fail(code, msg);
                    pauseCircleView();
                }

            }

            protected void handleReward(QuestionsOrReward result) {
                if (isDestroy(AudienceActivity.this) || result == null) return;
                if (result != null) {
                    AudienceActivity.this.handleReward(result);
                }
            }
        });
    }

    /**
     * Created on the thread that constructs the activity and used for the delayed cash dialog;
     * onDestroy nulls it, which turns scheduleCashDialog into a no-op.
     */
    private Handler uiHandler = new Handler();

    private CashDialogInfo cashDialogInfo;

    /**
     * Needs an info object with a non-zero step count and a non-empty type. One equal-width label
     * is added per step, so total_steps=7 gives "1天" to "7天" under a bar with max 7. Tapping the
     * description expands the progress area, the left button closes, and the right button opens
     * CashOutActivity. Tracking fires only for the "new" and "old" types.
     */
    private void showCashDialog(final CashDialogInfo info) {
        if (info == null) return;
        if (info.getTotal_steps() == 0) return;
        if (TextUtils.isEmpty(info.getType())) return;
        final Dialog dialog = CommonDialogs.showBottomLayoutDialog(this, R.layout.dialog_cash_out);
        if (null != dialog) {
            // Pending is cleared only once a dialog has been built, so a failed build leaves a
            // later schedule able to retry.
            cashDialogPending = false;
            if ("new".equals(info.getType())) {
                ProductNameReporter.reportProductNameConf("u_novice_popup_expose", productNameConf);
            } else if ("old".equals(info.getType())) {
                ProductNameReporter.reportProductNameConf("u_old_popup_expose", productNameConf);
            }
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout llDaysContainer = (LinearLayout) dialog.findViewById(R.id.ll_days_contanier);
            ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressbar_day);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            final TextView descView = (TextView) dialog.findViewById(R.id.tv_desc);
            TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) dialog.findViewById(R.id.tv_right);

            final LinearLayout progressLayout = (LinearLayout) dialog.findViewById(R.id.ll_progress);

            tvTitle.setText(info.getTitle());

            progressBar.setMax(info.getTotal_steps());
            progressBar.setProgress(info.getStep());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            for (int i = 1; i <= info.getTotal_steps(); i++) {
                final TextView textView = new TextView(this);
                textView.setLayoutParams(layoutParams);


                textView.setTextColor(getResources().getColor(R.color.color_text_third));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setGravity(Gravity.RIGHT);
                textView.setText(i + "天");
                llDaysContainer.addView(textView);
            }

            descView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descView.setBackgroundColor(getResources().getColor(R.color.white));
                    descView.setText(info.getDesc());

                    progressLayout.setVisibility(View.VISIBLE);
                    if ("new".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_novice_popup_unfold_click", productNameConf);
                    } else if ("old".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_old_popup_unfold_click", productNameConf);
                    }
                }
            });
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if ("new".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_novice_popup_close_click", productNameConf);
                    } else if ("old".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_old_popup_close_click", productNameConf);
                    }
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if ("new".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_novice_popup_toextract_click", productNameConf);
                    } else if ("old".equals(info.getType())) {
                        ProductNameReporter.reportProductNameConf("u_old_popup_toextract_click", productNameConf);
                    }
                    startActivity(new Intent(AudienceActivity.this, CashOutActivity.class));
                }
            });
        }
    }


    /**
     * Coin type REWARD_TYPE_0 with reward info counts as one reward and shows a toast for positive
     * coins. Otherwise a problem_info switches to the reward view, pauses the timer and opens the
     * quiz. Once rewardCount reaches circle_times the progress resets; for example with
     * circle_times 3, the third reward resets it and resumeCircleView stops restarting the timer.
     */
    private void handleReward(QuestionsOrReward result) {

        if (result == null || circleRule == null) return;
        if (null != circleWindowView) {
            if (QuestionsOrReward.REWARD_TYPE_0 == result.getReward_coin_type() && result.getReward_info() != null) {
                LogUtil2.log("wp_circle_test", "0");
                hasRewardRecorded = true;
                rewardCount++;
                int reward = result.getReward_info().getReward_coin();
                if (!isDestroy(AudienceActivity.this) && reward > 0) {
                    ToastUtils.show(this, "主播给您发了一个红包 " + reward + "金币", Toast.LENGTH_SHORT);
                }
            } else if (result.getProblem_info() != null) {
                LogUtil2.log("wp_circle_test", "1");
                circleWindowView.showRewardView();
                circleWindowView.pauseTimer();
                showReqestionDialog(result.getProblem_info());
            }
        }
        if (circleWindowView != null && rewardCount >= circleRule.getCircle_times()) {
            circleWindowView.resetProgress();
        }
    }

    /**
     * One QuizDialog instance is reused: a showing one is dismissed and given the new question.
     * Its dismiss listener clears questionDialogShowing and tries to resume the circle.
     */
    public void showReqestionDialog(LiveQuestion result) {
        if (isDestroy(AudienceActivity.this) || result == null) return;
        if(questionDialog == null) {
            questionDialog = new QuestionDialog(this, R.style.Dialog_FullScreen2, result);
            questionDialog.setOnAnswerListener(new QuestionDialog.OnAnswerListener() {
                @Override
                public void onAnswer(LiveQuestion result, int answer) {
                    if (result != null) {
                        submitQuestionAnswer(result.getProblem_id(), answer);
                    }
                }
            });
            questionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    questionDialogShowing = false;
                    resumeCircleView();
                }
            });
        }else {
            if(questionDialog.isShowing()) {
                questionDialog.dismiss();
            }
            questionDialog.setQuestion(result);
        }
        questionDialogShowing = true;


        if (isDestroy(this)) return;
        questionDialog.show();

        questionDialog.startCountdown();


    }


    /**
     * A successful answer updates the circle's rewarded count and counts one reward. A video offer
     * takes priority over the coin toast. A cash window is marked pending and shown now only when
     * there is no video offer; otherwise it waits until the video dialog is closed or the ad ends.
     */
    private void submitQuestionAnswer(String questionId, int position) {
        HttpManager.getInstance().create(LiveMallApi.class).submitReward("broad_cast_problem", roomId, questionId, position, "")
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object o) {
                        CircleReward result = (CircleReward) o;
                        handleCircleReward(result);
                    }

                    protected void handleCircleReward(CircleReward result) {
                        if (isDestroy(AudienceActivity.this) || result == null) return;
                        if (null != circleWindowView) {
                            circleWindowView.updateRewardedCount(result.getRewarded_count());
                        }
                        hasRewardRecorded = true;
                        rewardCount++;
                        if (result.getVideo_window_info() != null) {
                            showVideoDialog(result.getVideo_window_info());
                        } else {
                            if (result.getReward_coin() != 0) {
                                ViewUtils.showIconToast(AppContext.getContext(), R.drawable.flash_cion_img_toast, "+" + result.getReward_coin() + "金币", "主播给您发了一个红包");
                            }
                        }

                        cashDialogInfo = result.getWindow_info();
                        if (cashDialogInfo != null) {
                            cashDialogPending = true;
                            if (result.getVideo_window_info() == null) {
                                showCashDialog(cashDialogInfo);
                            }
                        }
                    }
                });
    }

    /**
     * These four flags each block resumeCircleView while their dialog or fragment is on screen.
     */
    private boolean videoDialogShowing;
    private boolean questionDialogShowing;
    private boolean couponDialogShowing;
    private boolean guideFragmentShowing;
    /**
     * Pauses the circle while shown. Cancel resumes it and schedules any pending cash dialog;
     * watch resumes it, tracks the click and starts the reward ad, whose close schedules the cash
     * dialog instead.
     */
    private void showVideoDialog(final VideoDialogInfo info) {
        if (info == null) return;
        final Dialog dialog = CommonDialogs.showBottomLayoutDialog(this, R.layout.dialog_watch_video_hint);
        if (dialog != null) {
            videoDialogShowing = true;
            trackEvent("u_video_ad_popup_expose", "live_room");
            if (circleWindowView != null) {
                circleWindowView.pauseTimer();
            }
            TextView coinView = (TextView) dialog.findViewById(R.id.tv_coin_count);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            final TextView descView = (TextView) dialog.findViewById(R.id.tv_desc);
            TextView videoView = (TextView) dialog.findViewById(R.id.tv_watch_video);
            TextView cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);

            tvTitle.setText(info.getTitle());
            coinView.setText(info.getDesc());
            if (TextUtils.isEmpty(info.getDesc2())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(info.getDesc2());
            }
            videoView.setText(info.getButton());
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoDialogShowing = false;
                    dialog.dismiss();
                    resumeCircleView();
                    scheduleCashDialog();
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoDialogShowing = false;
                    dialog.dismiss();
                    resumeCircleView();
                    trackEvent("u_video_ad_popup_click", "live_room");
                    startAdVideo();
                }
            });

        }
    }

    /**
     * Claims the video reward for this room after the ad closes. A toast appears only when the
     * reply carries a result, and the circle is resumed either way.
     */
    private void requestVideoReward() {
        HttpManager.getInstance().create(LiveMallApi.class).claimVideoRewardForRoom(roomId).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object o) {
                VideoDialogInfo result = (VideoDialogInfo) o;
                handleVideoReward(result);
            }
            protected void handleVideoReward(VideoDialogInfo result) {
                if (isDestroy(AudienceActivity.this)) return;
                if (result != null) {
                    hasRewardRecorded = true;
                    ViewUtils.showIconToastWithExtra(AppContext.getContext(), R.drawable.flash_cion_img_toast, "成功观看视频", "主播额外给您发了一个红包", "+" + result.getReward_coin() + "金币");
                }
                resumeCircleView();
            }
        });
    }

    /**
     * Showing a fragment after state is saved would throw, so the guide is skipped then. It is
     * marked as seen as soon as shown, and dismissing it restarts the circle timer.
     */
    public synchronized void showGuideFragment() {
        if(!getSupportFragmentManager().isStateSaved()) {
            LiveGuideFragment guideFragment = new LiveGuideFragment();
            guideFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    guideFragmentShowing = false;
                    if (circleWindowView != null) {
                        circleWindowView.startTimer();
                    }
                }
            });
            guideFragment.show(getSupportFragmentManager(), "liveGuideFragment");
            GuideStatus.getInstance().markGuidedInAudience();
            guideFragmentShowing = true;
        }

    }

    public Bitmap getTopIVCopyBitmap() {
        return ViewUtils.captureView(currentContainer);
    }

    public Bitmap getBottomIVCopyBitmap() {
        return ViewUtils.captureView(shoppingTrolleyContainer);
    }

    /**
     * Returns null when no circle view exists; the other two snapshots assume their containers are
     * bound.
     */
    public Bitmap getLiveCircleViewCopyBitmap() {
        if(circleWindowView == null)return null;
        return ViewUtils.captureView(circleWindowView.getCircleLayout());
    }


    public void pauseCircleView() {
        if(circleWindowView != null) {
            circleWindowView.pauseTimer();
        }
    }

    /**
     * Saves the circle's progress before stopping it and removes it from the floating window
     * manager; any error is reported instead of thrown.
     */
    private void releaseCircleView() {
        try {
            if (circleWindowView != null) {
                circleWindowView.saveProgress();
                circleWindowView.removeProgressListener(circleProgressListener);
                circleWindowView.stopAll();
            }
            FloatViewManager.getInstance().removeView(circleWindowView);
        }catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    // 仅在没有弹窗遮挡且页面可见时恢复计时
    private void resumeCircleView() {
        // Besides visibility and no open dialog, the timer restarts only when a rule exists, the
        // player state view was hidden, rewards remain below circle_times, and the view exists.
        if (circleRule != null && playerStateHidden && started && !videoDialogShowing && !questionDialogShowing
                && !couponDialogShowing && !guideFragmentShowing
                && rewardCount < circleRule.getCircle_times() && circleWindowView != null) {
            circleWindowView.restartTimer();
        }
    }
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "p_litemall_live_activity";
    }

    public void shouldCollapseInputPanel() {
    }

    public void onInputPanelExpand() {
    }

    /**
     * Runs on the main thread. Code 36 carries a new shortest time in intData and restarts the
     * countdown. Code 27 swaps the first-deal tip for the goods count, clears hasFirstCashback and
     * makes the goods dialog unselectable; it acts only while activityExist is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.code) {
            case 36:
            int time = event.intData;
            smallEnvelopeShortestTime = time;
            updateTimerDisplay();
            break;
            case 27:
                if(activityExist) {
                    if (firstDealTipView != null && goodsTotalNumText != null) {
                        goodsTotalNumText.setVisibility(View.VISIBLE);
                        firstDealTipView.setVisibility(View.GONE);
                    }
                    hasFirstCashback = false;
                    if(goodsListDialog != null) {
                        goodsListDialog.setSelectable(false);
                        goodsListDialog.refreshAdapter();
                    }

                }
            break;
        }
    }

    /**
     * Times above 1 count down from one second less, in milliseconds; for example 60 starts a
     * 59000 ms countdown. Values of 1 or less stop any countdown and show the ready text.
     */
    private void updateTimerDisplay() {
        if(smallEnvelopeShortestTime>1) {
            startTimer((smallEnvelopeShortestTime-1) * 1000);
        } else {
            stopTimer();
            if(timerView != null) timerView.setText("可拆开");
        }
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * The player is muted while the reward ad runs and unmuted on error, on close and on any
     * exception. Closing the ad claims the video reward and, if the activity is alive, schedules
     * the pending cash dialog.
     */
    public void startAdVideo() {
        try {
            AdRequestParams adRequestParams = AdManager.getInstance().buildRequestParams();
            adRequestParams.setSlotId(2100L);
            adRequestParams.setOrientation(1);
            adRequestParams.setScenes("live_room");
            adRequestParams.setReqFrom("3");
            LivePlayerManager.getInstance().setMuted(true);
            AdSdk.getInstance().getAdManager().getRewardWrapper().needPermissions(false).showRewardAd(adRequestParams, new AdRewardCallback() {
                @Override
                public void onError(int i, String s) {
                    LivePlayerManager.getInstance().setMuted(false);
                }

                @Override
                public void onClose() {
                    requestVideoReward();
                    LivePlayerManager.getInstance().setMuted(false);
                    if (!isDestroy(AudienceActivity.this)) {
                        scheduleCashDialog();
                    }
                }
            });
        } catch (Exception e) {
            LivePlayerManager.getInstance().setMuted(false);
        }
    }

    /**
     * Shows the cash dialog 5000 ms later, only if one is pending and the handler is still alive;
     * the run re-checks that the activity was not destroyed.
     */
    private void scheduleCashDialog() {
        if (!cashDialogPending || uiHandler == null) return;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy(AudienceActivity.this)) {
                    showCashDialog(cashDialogInfo);
                }
            }
        }, 5000);
    }

    /**
     * Reports the event with room, trace and rr fields plus the given entrance.
     */
    private void trackEvent(String event_name, String entrance) {
        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        params.put("room_id", roomId);
        params.put("room_name", roomName);
        params.put("rec_trace_id", recTraceId);
        params.put("rr_mark", rrMark);
        params.put("rr_sid", rrSid);
        if (null != productNameConf) {
            params.put("product_name", productNameConf.getProduct_name());
            params.put("product_name_level1", productNameConf.getProduct_name_level1());
            params.put("product_name_level2", productNameConf.getProduct_name_level2());
            params.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        params.put("entrance", entrance);
        StatReporter.report(event_name, params);
    }

    private CouponReceiveHintDialog couponDialog;
    /**
     * Reuses one dialog instance: a previous one is removed through a transaction before showing
     * again. The circle is paused while it is open, and its dismiss listener resumes it.
     */
    private void showCouponDialog(int couponCount) {
        if(couponDialog == null) {
            couponDialog = new CouponReceiveHintDialog();
            couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    couponDialogShowing = false;
                    resumeCircleView();
                }
            });
        }else {
            getSupportFragmentManager().beginTransaction().remove(couponDialog).commit();
        }
        couponDialog.setCouponCount(couponCount);
        couponDialog.show(getSupportFragmentManager(), "couponReceiveHintDialog");
        couponDialogShowing = true;
        pauseCircleView();
    }

    private CountDownTimer countDownTimer;

    /**
     * Cancels any running countdown, then ticks once per second, showing the remaining whole
     * seconds formatted by TimeFormatter and the ready text at the end; ticks after destruction
     * are ignored.
     */
    public synchronized void startTimer(final int leftTime) {
        stopTimer();
        countDownTimer = new CountDownTimer(leftTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroy(AudienceActivity.this)) return;
                int leftTime = (int) (millisUntilFinished / 1000);
                if (timerView != null) timerView.setText(TimeFormatter.format(leftTime));
            }

            @Override
            public void onFinish() {
                if (isDestroy(AudienceActivity.this)) return;

                if (timerView != null) timerView.setText("可拆开");
            }
        };
        countDownTimer.start();

    }

    public synchronized void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Also returns the params so the caller can reuse them; goods must not be null.
     */
    public HashMap<String, String> postShareGoodsEvent(LiteMallGoods goods, String entrance) {
        HashMap<String, String> params = TrackParams.buildParams(null, null, null, null, null);
        params.put("goods_id", goods.getId());
        params.put("goods_name", goods.getName());
        params.put("broad_cast_room_id", roomId);
        params.put("room_name", roomName);
        if (!TextUtils.isEmpty(entrance)) {
            params.put("entrance", entrance);
        }
        params.put("rec_trace_id", recTraceId);
        if (null != productNameConf) {
            params.put("product_name", productNameConf.getProduct_name());
            params.put("product_name_level1", productNameConf.getProduct_name_level1());
            params.put("product_name_level2", productNameConf.getProduct_name_level2());
            params.put("product_name_level3", productNameConf.getProduct_name_level3());
        }
        StatReporter.report("u_goods_share_click", params);
        return params;
    }
    /**
     * Shortest small-envelope time in seconds, from the intent or from event code 36.
     */
    private int smallEnvelopeShortestTime;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换到横屏
            FloatViewManager.getInstance().snapToEdge(false);
            if(portraitShareDialog != null) {
                portraitShareDialog.dismiss();
            }
        } else {
            // 切换到竖屏
            if(null != landscapeShareDialog) {
                landscapeShareDialog.dismiss();
            }
            FloatViewManager.getInstance().snapToEdge(true);

        }
        dismissRankingDialog();
    }
}
