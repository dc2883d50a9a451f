/*
 * Hosts the app's three-page home screen: a ViewPager of chat, find and me fragments kept in step
 * with a bottom navigation bar, opening on the page the bar maps to "key_find". onCreate builds
 * the views and an IM online-status observer, then asks for storage, phone and location
 * permissions, initialises the live player SDK, uploads device info, checks for updates and
 * registers on EventBus; onDestroy removes the observer, the EventBus registration and pending
 * handler work. Permission results pass through PermissionManager to annotated callbacks that
 * reload device info and take one location fix into GlobalConfig and preferences. A new-user red
 * envelope dialog appears at creation or from an intent extra, and confirming it claims the reward
 * from the server, then moves to page 2.
 */
package com.melneza.livemall;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.AppContext;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.SpUtils;
import com.melneza.baseutils.StringUtils;
import com.melneza.baseutils.ToastUtils;
import com.melneza.baseutils.message.EventMessage;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.analytics.StatReporter;
import com.melneza.livemall.analytics.TrackParams;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.config.AppConfigManager;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.config.ProductNameReporter;
import com.melneza.livemall.config.UpdateManager;
import com.melneza.livemall.entity.ExchangeCoinBean;
import com.melneza.livemall.netease.custom.DynamicLoadingLogger;
import com.melneza.livemall.permission.PermissionChecker;
import com.melneza.livemall.permission.PermissionManager;
import com.melneza.livemall.permission.annotation.NeverAskAgain;
import com.melneza.livemall.permission.annotation.PermissionDenied;
import com.melneza.livemall.permission.annotation.PermissionGranted;
import com.melneza.livemall.storage.GuideStatus;
import com.melneza.livemall.ui.activity.LoginNewActivity;
import com.melneza.livemall.ui.custom.BottomNavigationView;
import com.melneza.livemall.ui.fragment.ChatFragment;
import com.melneza.livemall.ui.fragment.FindFragment;
import com.melneza.livemall.ui.fragment.MeFragment;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.tencent.bugly.crashreport.CrashReport;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnItemClickListener2 {

    /**
     * Intent extra: when true in onNewIntent, the user is logged out, LoginNewActivity is started
     * and this activity finishes; both kick-out paths relaunch MainActivity with it set.
     */
    public static final String IS_KICK_OUT = "is_kick_out";
    /**
     * Intent extra: when true in onNewIntent, the new-user red envelope dialog is shown.
     */
    public static final String SHOULD_RECEIVE_REGISTER_REDBAG = "should_receive_register_redbag";
    /**
     * Bundle key under which currentIndex is saved and restored.
     */
    public static final String CURR_BOTTOM_NAVIGATION_INDEX = "curr_bottom_navigation_index";

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private RelativeLayout rootView;
    /**
     * Created while the activity is built, so it posts to the main thread; onDestroy clears
     * everything queued on it.
     */
    private Handler handler = new Handler();

    private BottomNavigationView bottomNavigationView;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * These fragment fields are set in MainPagerAdapter.instantiateItem, not here, so each stays
     * null until the pager builds or restores that page.
     */
    private FindFragment findFragment;
    /**
     * Fragment实例
     */
    private ChatFragment chatFragment;
    private MeFragment meFragment;
    /**
     * Created in initViews, which is why onCreate calls initViews before registering this
     * observer.
     */
    private Observer<StatusCode> statusObserver;
    /**
     * Static, so it is shared by every MainActivity instance and outlives recreation; -1 means no
     * page has been selected yet, and each onPageSelected overwrites it.
     */
    private static int currentIndex = -1;

    /**
     * Request code that PermissionManager uses to route results to the annotated methods for the
     * basic set below.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    public static final int READ_PHONE_INFO_PERMISSION_REQUEST_IN_READUTIL_CODE = 130; // 在readutil里面有个请求权限的动作，用这个code以区分

    /**
     * Requested together under BASIC_PERMISSION_REQUEST_CODE; the two location entries gate
     * requestLocation and READ_PHONE_STATE is what hasReadPhonePermission checks.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,};

    /**
     * 获取必要的权限
     */
    private void reportPageEnter() {
        // The answer arrives in onRequestPermissionsResult, which hands it back to
        // PermissionManager to call the @PermissionGranted, @PermissionDenied or @NeverAskAgain
        // method with this code.
        PermissionManager.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .setPermissions(permissions)
                .request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first: it creates statusObserver and the views that the steps below and the
        // event handlers use.
        initViews();

        reportPageEnter();
        reportPageLeave();
        /**
         * 注册监听
         */
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        // Uploads whatever device info GlobalConfig holds now; OnMPermissionGranted uploads again
        // after reloading it.
        uploadDeviceInfo();

        UpdateManager.getInstance().checkUpdate(this, false);
        // Paired with the unregister in onDestroy; events are delivered to onMessageEvent on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Code 19 repeats the KICKOUT handling of statusObserver, code 49 switches to page 0, and
        // every other code is ignored.
        switch (event.code) {
            case 19:
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    UserAccountManager.getInstance().logout();
                    startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra(IS_KICK_OUT, true));
                }
                break;
            case 49:
                // With a null item, onClick uses the first argument as the page index, so this
                // jumps to page 0 without animation; selectItem then marks the matching bar item.
                onClick(0, null);
                getBottomNavigationView().selectItem(0, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent; a saved -1 means no page had been selected,
            // and then the bar is left alone.
            currentIndex = savedInstanceState.getInt(CURR_BOTTOM_NAVIGATION_INDEX);
            if (-1 != currentIndex) {
                bottomNavigationView.selectItem(currentIndex, false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static currentIndex so a recreated activity can reselect the same bar item.
        outState.putInt(CURR_BOTTOM_NAVIGATION_INDEX, currentIndex);
    }

    /**
     * 初始化直播播放器SDK
     */
    private void reportPageLeave() {
        // Despite its name this method initialises the live player SDK with dynamic loading
        // enabled, pointing it at the armeabi-v7a archive address below and sending loading events
        // to DynamicLoadingLogger.
        NESDKConfig config = new NESDKConfig();
        config.dynamicLoadingConfig = new NEDynamicLoadingConfig();
        config.dynamicLoadingConfig.isDynamicLoading = true;
        config.dynamicLoadingConfig.armeabiv7aUrl = "https://downloads.example/broadcast/LivePlayer_Android_SDK_v2.3.0_armeabi-v7a.zip";
        config.dynamicLoadingConfig.isArmeabiv7a = true;
        config.dynamicLoadingConfig.onDynamicLoadingListener = new DynamicLoadingLogger();
        NELivePlayer.init(this, config);
        LogUtil2.log("dev--", "init");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launching intent and the
        // extras below would be stale.
        setIntent(intent);
        boolean isKickOut = getIntent().getBooleanExtra(IS_KICK_OUT, false);
        boolean shouldReceiveRedbag = getIntent().getBooleanExtra(SHOULD_RECEIVE_REGISTER_REDBAG, false);
        // The kick-out and red envelope flags are checked independently, so an intent carrying
        // both does both.
        if (isKickOut) {
            UserAccountManager.getInstance().logout();
            startActivity(new Intent(MainActivity.this, LoginNewActivity.class));
            finish();
        }
        if (shouldReceiveRedbag) {
            showRedEnvelopeDialog();
            // showRedEnvelopeDialog leaves redEnvelopeDialog null when no dialog is created or
            // creation throws, so the exposure is reported only for a real dialog.
            if (null != redEnvelopeDialog) {
                //新人红包曝光
                ProductNameReporter.reportEmpty("u_novice_redenvelope_expose");
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler work so nothing runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Time of the back press that showed the exit toast; 0 until the first such press.
     */
    long lastBackPressTime = 0L;

    @Override
    public void onBackPressed() {
        if(GuideStatus.getInstance().isRedbagShowing()){
            // 显示了未领取的新人红包不给退出APP
        }else if (System.currentTimeMillis() - lastBackPressTime <= 1500) {
            try {
                Intent home = new Intent();
                home.addCategory(Intent.CATEGORY_HOME);
                home.setAction(Intent.ACTION_MAIN);
                // Starting the launcher sends the app to the background without finishing; only if
                // that throws does the catch finish and end the process.
                startActivity(home);
            } catch (Exception e) {
                finish();
                System.exit(0);
            }
        } else {
            Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is current.
        viewPager.setOffscreenPageLimit(2);
        // PageChangeListener keeps currentIndex and the background view in step with the visible
        // page.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(pagerAdapter);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // Bar taps arrive in onClick(int, ItemData).
        bottomNavigationView.setOnItemClickListener(this);

        statusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                handleStatusCode(statusCode);
            }

            public void handleStatusCode(StatusCode code) {
                // On KICKOUT a logged-in user is logged out and MainActivity is relaunched with
                // IS_KICK_OUT, which onNewIntent turns into a trip to the login screen.
                if (code == StatusCode.KICKOUT) {
                    if (UserAccountManager.getInstance().isLoggedIn()) {
                        UserAccountManager.getInstance().logout();
                        startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra(IS_KICK_OUT, true));
                    }
                }
                // Checked separately from KICKOUT: any status whose shouldReLogin is true triggers
                // a fresh IM login.
                if (code.shouldReLogin()) {
                    UserAccountManager.getInstance().loginIm();
                }

            }
        };

        // Both branches open the "key_find" page; they differ only in which red envelope dialog
        // may appear.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            viewPager.setCurrentItem(bottomNavigationView.getIndexByKey("key_find"));
            bottomNavigationView.selectItem(bottomNavigationView.getIndexByKey("key_find"), false);
            // The flag is set when the claim dialog is created and cleared after a successful
            // claim, so a logged-in user gets the dialog again while it is still set.
            if (GuideStatus.getInstance().isRedbagShowing()) {
                showRedEnvelopeDialog();
            }
        } else {
            viewPager.setCurrentItem(bottomNavigationView.getIndexByKey("key_find"));
            bottomNavigationView.selectItem(bottomNavigationView.getIndexByKey("key_find"), false);
            // Logged-out users get the guide dialog only when the config reports a red envelope;
            // its left button opens login and reports the click, its right button does nothing.
            if (AppConfigManager.getInstance().isHasOneRedbag()) {
                try {
                    Dialog outerDialog = CommonDialogs.showGuideDialog(MainActivity.this, new CommonDialogs.ActionListener() {
                        @Override
                        public void onLeftClick() {
                            startActivity(new Intent(MainActivity.this, LoginNewActivity.class));
                            ProductNameReporter.reportEmpty("u_login_redenvelope_click");
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The exposure is reported only when a dialog object came back.
                    if (null != outerDialog) {
                        //未登录弹红包
                        ProductNameReporter.reportEmpty("u_login_redenvelope_expose");
                    }
                } catch (Exception e) {
                    // Failures are printed and sent to the crash reporter so a dialog problem does
                    // not abort initViews.
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        }
    }

    /**
     * Set while a claim request is in flight so repeated confirms do not send duplicates.
     */
    private boolean redeeming = false;

    /**
     * At most one red envelope dialog is kept; showRedEnvelopeDialog replaces any earlier one.
     */
    private Dialog redEnvelopeDialog;

    private void showRedEnvelopeDialog() {
        try {
            // Dismisses the earlier dialog before creating a new one so two never stack.
            if (null != redEnvelopeDialog) {
                redEnvelopeDialog.dismiss();
                redEnvelopeDialog = null;
            }
            redEnvelopeDialog = CommonDialogs.showGuideCompleteDialog(this, "可在余额页面中查看并提现", new CommonDialogs.ConfirmListener() {
                @Override
                public void onConfirm() {
                    //新人红包领取
                    if (redeeming)
                        return;
                    // Set before the request is queued; a second confirm while it is pending
                    // returns at the check above.
                    redeeming = true;
                    ProductNameReporter.reportEmpty("u_novice_redenvelope_click");
                    HttpManager.getInstance().create(LiveMallApi.class)
                            .claimRegisterReward()
                            .enqueue(new NetDataCallback<ExchangeCoinBean>() {
                                @Override
                                protected void success(ExchangeCoinBean data) {
                                    // The returned bean is not read; success only updates flags
                                    // and navigation.
                                    handleExchangeCoin(data);
                                }

                                protected void handleExchangeCoin(ExchangeCoinBean bean) {
                                    // Acts only while a dialog is referenced: dismisses it, clears
                                    // both popup flags, switches to page 2 and posts event 23.
                                    if (null != redEnvelopeDialog) {
                                        redEnvelopeDialog.dismiss();
                                        UserAccountManager.getInstance().setNewUserRewardPopup(false);
                                        GuideStatus.getInstance().setRedbagShowing(false);
                                        onClick(2, null);
                                        getBottomNavigationView().selectItem(2, true);
                                        EventBus.getDefault().post(new EventMessage(23));
                                    }

                                }

                                @Override
                                protected void complete() {
                                    super.complete();
                                    // Clearing the flag here lets a later confirm send a new claim
                                    // request.
                                    redeeming = false;
                                }
                            });

                }
            });
            // The flag becomes true only when a dialog was created; while true, onBackPressed
            // ignores back presses.
            if (null != redEnvelopeDialog) {
                GuideStatus.getInstance().setRedbagShowing(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Used by onMessageEvent and the claim callback to keep the bar in step after switching pages
     * in code.
     */
    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    /**
     * 主页面显示统计代码
     */
    @Override
    protected void onResume() {
        super.onResume();
        // firstResume makes the homepage exposure report once per activity instance, not on every
        // return to the screen.
        if (firstResume) {
            StatReporter.report("basic_homepage_exposed", TrackParams.buildParams(null, null, null, null, null));
            firstResume = false;
        }
    }

    private boolean firstResume = true;

    @Override
    public void onClick(int clickType, BottomNavigationView.ItemData itemData) {
        // A bar tap supplies the item's position; calls from code pass null and use clickType as
        // the page index.
        if (itemData != null) {
            viewPager.setCurrentItem(itemData.position, false);
        } else {
            viewPager.setCurrentItem(clickType, false);
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so view clicks do nothing.
        switch (v.getId()) {
        }
    }

    /**
     * 主界面点击我统计代码
     */
    private void reportPersonalClick() {
        // Called from PageChangeListener each time page 2 is selected.
        StatReporter.report("personal_click", TrackParams.buildParams(null, null, null, null, null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil2.log("devlog", "onRequestPermissionsResult requestCode:" + requestCode);
        // Both known codes go to PermissionManager, which picks the annotated handler by code;
        // other codes are only logged.
        switch (requestCode) {
            case BASIC_PERMISSION_REQUEST_CODE:
                PermissionManager.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
                break;
            case READ_PHONE_INFO_PERMISSION_REQUEST_IN_READUTIL_CODE:
                PermissionManager.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
                break;
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets an empty argument bundle.
            Bundle args = new Bundle();
            String className = "";
            // Page order is 0 chat, 1 find, 2 me; instantiateItem casts with the same order, so
            // the two switches must change together.
            switch (position) {
                case 0://消息
                    className = ChatFragment.class.getName();
                    break;
                case 1://首页
                    className = FindFragment.class.getName();
                    break;
                case 2://我的
                    className = MeFragment.class.getName();
                    break;
                default:
                    return null;
            }
            // Fragment.instantiate builds the fragment from its class name with the empty
            // arguments.
            return Fragment.instantiate(MainActivity.this, className, args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtil2.log("AppBoxHomeActivity", "instantiateItem position=" + position);
            // super returns the fragment the FragmentManager already holds, such as one restored
            // after recreation, or else calls getItem, so capturing it here keeps the fields on
            // the live instances.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case 0://消息
                    chatFragment = (ChatFragment) fragment;
                    break;
                case 1: //首页
                    findFragment = (FindFragment) fragment;
                    break;
                case 2: //我的
                    meFragment = (MeFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the positions 0 to 2 handled in getItem.
            return 3;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored for onSaveInstanceState and shared through the static field.
            currentIndex = position;
            // Pages 0 and 1 use the drawable background; page 2 gets white and reports the
            // personal click each time it is selected.
            if (position == 1 || position == 0) {//首页改透明背景 ， 消息页更改为透明
                findViewById(R.id.bg).setBackgroundResource(R.drawable.bg_me_fragment_cash);
            } else {
                findViewById(R.id.bg).setBackgroundColor(getResources().getColor(R.color.white));
                reportPersonalClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Returns whole seconds from start to now in milliseconds, truncated: a start 1999 ms ago
     * gives 1, one 999 ms ago gives 0.
     */
    public static Long getSpaceTime(Long start) {
        Calendar c = Calendar.getInstance();
        Long end = c.getTimeInMillis();
        return (end - start) / 1000;
    }

    @NeverAskAgain(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        LogUtil2.log("devlog", "OnMPermissionNeverAskAgain");
        Dialog dialog = CommonDialogs.showPermissionDialog(MainActivity.this,
                this.getResources().getString(R.string.dialog_permission_main_content));
        dialog.show();
        requestLocation(); // 尝试一下获取gps吧
    }

    @PermissionDenied(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        LogUtil2.log("devlog", "OnMPermissionDenied");
        requestLocation(); // 尝试一下获取gps吧
        // A partial denial may still include READ_PHONE_STATE, in which case device info is
        // reloaded.
        if (hasReadPhonePermission()) { // 若允许了读电话
            LogUtil2.log("devlog", "OnMPermissionDenied--readPhoneGranted");
            GlobalConfig.getInstance().loadDeviceInfo(AppContext.getContext());
        }
    }

    @PermissionGranted(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        LogUtil2.log("devlog", "OnMPermissionGranted");
        // All granted: take a location fix, reload device info and upload it again so the server
        // gets the refreshed values.
        requestLocation();
        GlobalConfig.getInstance().loadDeviceInfo(AppContext.getContext());
        uploadDeviceInfo();
    }

    @NeverAskAgain(requestCode = READ_PHONE_INFO_PERMISSION_REQUEST_IN_READUTIL_CODE)
    public void OnMPermissionNeverAskAgainForReadUtil() {
        LogUtil2.log("devlog", "OnMPermissionNeverAskAgain");
        // The static flag keeps a second explanation dialog from stacking on one already shown.
        if (!CommonDialogs.permissionDialogShowing) {
            Dialog dialog = CommonDialogs.showPermissionDialog(MainActivity.this, this.getResources().getString(R.string.dialog_permission_readphoneinfo));
            dialog.show();
        }
    }

    @PermissionDenied(requestCode = READ_PHONE_INFO_PERMISSION_REQUEST_IN_READUTIL_CODE)
    public void OnMPermissionDeniedForReadUtil() {
        LogUtil2.log("devlog", "OnMPermissionDenied");
        // The toast warns that blocking device info stops rewards from being claimed; if the phone
        // permission is held, device info is reloaded instead.
        if (!hasReadPhonePermission()) {
            ToastUtils.show(AppContext.getContext(), "禁止设备信息获取会导致奖励无法领取", Toast.LENGTH_SHORT);
        } else {
            LogUtil2.log("devlog", "OnMPermissionDenied--readPhoneGranted");
            GlobalConfig.getInstance().loadDeviceInfo(AppContext.getContext());
        }
    }

    @PermissionGranted(requestCode = READ_PHONE_INFO_PERMISSION_REQUEST_IN_READUTIL_CODE)
    public void OnMPermissionGrantedForReadUtil() {
        LogUtil2.log("devlog", "OnMPermissionGranted");
        GlobalConfig.getInstance().loadDeviceInfo(AppContext.getContext());
    }

    private boolean hasReadPhonePermission() {
        // True only when READ_PHONE_STATE is granted for the application context.
        return ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void uploadDeviceInfo() {
        // imei is added only when non-empty; an exception while filling the object is swallowed,
        // so whatever was added before it is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            if (StringUtils.isNotEmpty(GlobalConfig.getInstance().getImei())) {
                jsonObject.put("imei", GlobalConfig.getInstance().getImei());
            }
            jsonObject.put("android_id", GlobalConfig.getInstance().getAndroidId());
            jsonObject.put("channel_name", GlobalConfig.getInstance().getChannelName());
            jsonObject.put("version_name", GlobalConfig.getInstance().getVersionName());
            jsonObject.put("os_name", "android");
        } catch (Exception e) {
        }
        // Sent as a UTF-8 JSON body; the outcome is only logged.
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String data = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(JSON, data);
        HttpManager.getInstance().apiService.updateDeviceInfo(requestBody).enqueue(new HttpCallback2() {
            @Override
            public void OnSucceed(String result) {
                LogUtil2.log("updataDeviceInfo", "imei = " + GlobalConfig.getInstance().getImei());
            }

            @Override
            public void OnFailed(int code, String failMsg) {
                LogUtil2.log("updataDeviceInfo---error");
            }
        });
    }


    private void requestLocation() {
        LogUtil2.log("SmartLocation", "requestLocation");
        // Returns when either location permission is denied, so SmartLocation only starts with
        // both granted.
        if (PermissionChecker.findDeniedPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).size() > 0) {
            // 没有授权获取权限
            return;
        }
        try {
            // oneFix asks for a single location update; exceptions from starting are logged and
            // dropped.
            SmartLocation.with(this)
                    .location()
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            LogUtil2.log("SmartLocation", "onLocationUpdated location=" + location);
                            if (null != location) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                double accuracy = location.getAccuracy();
                                // getTime is a long of milliseconds widened to double, so the
                                // stored text uses exponent form, for example 1234567890123
                                // becomes "1.234567890123E12".
                                double geotime = location.getTime();
                                // A fix with latitude or longitude exactly 0 is ignored; otherwise
                                // all four values are kept as strings in GlobalConfig and in the
                                // "file_user_data" preferences.
                                if (!(0 == latitude || 0 == longitude)) {
                                    GlobalConfig.getInstance().latitude = "" + latitude;
                                    GlobalConfig.getInstance().longitude = "" + longitude;
                                    GlobalConfig.getInstance().accuracy = "" + accuracy;
                                    GlobalConfig.getInstance().geoTime = "" + geotime;
                                    LogUtil2.log("SmartLocation", "onLocationUpdated mLatitude=" + latitude + "   mLongitude=" + longitude + "mAccuracy=" + accuracy + "mGeotime=" + geotime);
                                    SpUtils.put("file_user_data", "location_latitude", latitude + "");
                                    SpUtils.put("file_user_data", "location_longitude", longitude + "");
                                    SpUtils.put("file_user_data", "location_accuracy", accuracy + "");
                                    SpUtils.put("file_user_data", "location_time", geotime + "");
                                }
                            }
                            try {
                                // Location and geocoding are stopped after the first callback,
                                // whether or not the fix was stored.
                                SmartLocation.with(MainActivity.this).location().stop();
                                SmartLocation.with(MainActivity.this).geocoding().stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } catch (Exception e) {
            LogUtil2.log("SmartLocation", "requestLocation error:" + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        // Event 39 is posted before super.onPause runs.
        EventBus.getDefault().post(new EventMessage(39));
        super.onPause();
    }

    @Override
    protected String getPageId() {
        // Page identifier this activity returns for BaseActivity.
        return "p_main";
    }
}
