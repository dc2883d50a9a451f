/*
 * A process-wide entry point that turns an SdkConfig into set-up ad networks. The first init
 * creates the singleton under double-checked locking, and every init call then runs applyConfig.
 * applyConfig stores the config and turns on debug logging when asked. When the config carries a
 * Context, it also registers the package install receiver, initializes AdTool and applies the app
 * keys. applyAppKeys records one key per source and starts the TT and SMB SDKs. getInstance
 * without an earlier init applies a default config that has no Context, so none of that setup
 * runs.
 */
package com.lannevel.union;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.union.sdk.base.appkey.AppKeyImpl;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.source.tt.TTAdManagerHolder;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

public class AdSdk {
    /**
     * The last config applied; the getters below return null or false while it is unset.
     */
    private SdkConfig config;
    private static AdSdk instance;
    private WindAds windAds;
    private InstalledReceiver installedReceiver;

    /**
     * Returns the live map rather than a copy, so callers see each later clear and refill done by
     * applyAppKeys.
     */
    public HashMap<AdConstant.AdSource, String> getAppKeysBySource() {
        return appKeysBySource;
    }

    private HashMap<AdConstant.AdSource, String> appKeysBySource = new HashMap<>();

    public static AdSdk getInstance() {
        if (instance == null) {

            // Default config: debug off, no app key, remnant on with TT as the remnant source, a
            // fixed channel and no Context. Because the Context is null, applyConfig skips the
            // receiver, AdTool and key setup.
            init(new SdkConfigBuilder().setDebug(false)
                    .setAppKey(null)
                    .setRemnant(true)
                    .setChannel("channel_name")
                    .setRemnantSource(AdConstant.AdSource.TT)
                    .build());

        }
        return instance;
    }

    public AdWrapperManager getAdManager() {
        return AdWrapperManager.getInstance();
    }

    public static void init(@NonNull SdkConfig config) {
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        // This runs on every init call, not only the first, so a later init replaces the config
        // and repeats the setup.
        instance.applyConfig(config);
    }

    public Context getContext() {
        return config != null && config.context != null ? config.context : null;
    }

    public boolean isDebug() {
        return config != null && config.debug;
    }

    public AppKeyImpl getAppKey() {
        return config != null && config.appKey != null ? config.appKey : null;
    }


    /**
     * The config must be assigned first, because isDebug, getContext and getAppKey all read
     * this.config.
     */
    private void applyConfig(SdkConfig config) {
        this.config = config;
        if (this.isDebug()) {
            L.openDebug();
        }
        if (getContext() != null) {
            registerInstallReceiver();

            initAdTool(config);
            // Keys are applied only when a Context exists, since initTt passes getContext to the
            // TT holder and initSmb passes it to WindAds.
            if (getAppKey() != null)
                applyAppKeys(config.appKey);
        }

    }

    /**
     * Copies the config fields into an AdTool builder; the builder's remnant source comes from
     * config.adSource.
     */
    private void initAdTool(SdkConfig config) {

        AdTool.initialize(new AdTool.Builder()
                .setDebug(config.debug)
                .setRemnant(config.remnant)
                .setRemnantSource(config.adSource)
                .setChannel(config.channel)
                .setOaid(config.oaid)
                .setDeviceId(config.deviceId)
                .setContext(config.context)
                .build());
    }

    /**
     * Public, so callers can switch keys after init. A null appKey throws a NullPointerException
     * on the first call.
     */
    public void applyAppKeys(AppKeyImpl appKey) {
        String gdtAppKey = appKey.gdtKey();
        String ttAppKey = appKey.ttKey();
        String sspAppKey = appKey.sspKey();
        String smbAppKey = appKey.smbKey();
       String adxKey = appKey.adxKey();
        L.e("GDT appKey : " + gdtAppKey);
        L.e("TT appKey : " + ttAppKey);
        L.e("SSP appKey : " + sspAppKey);


        // Cleared before refilling, so the map holds exactly the five entries from this key
        // object.
        appKeysBySource.clear();

        appKeysBySource.put(AdConstant.AdSource.TT, ttAppKey);
        appKeysBySource.put(AdConstant.AdSource.GDT, gdtAppKey);
        appKeysBySource.put(AdConstant.AdSource.SSP, sspAppKey);
        appKeysBySource.put(AdConstant.AdSource.SMB, smbAppKey);
        appKeysBySource.put(AdConstant.AdSource.ADX, adxKey);
        // GDT and ADX keys are only stored here. No SDK start for them happens in this method.
        initTt(ttAppKey);
        initSmb(smbAppKey);
        initSsp(sspAppKey);
    }

    private  void registerInstallReceiver() {
        L.e("注册安装广播开始");
        // The null check registers the receiver at most once per instance, even when init is
        // called repeatedly.
        if (installedReceiver == null) {
            L.e("注册安装广播");
            installedReceiver = new InstalledReceiver();
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a "package:" data URI, so the filter must declare that
            // scheme or it would match neither action.
            intentFilter.addDataScheme("package");
            getContext().registerReceiver(installedReceiver, intentFilter);
        }
    }


    // The SMB key is expected as "appId&appKey".
    private void initSmb(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            // For example, "123&abc" gives id "123" and key "abc". "123" or "123&" (a trailing
            // empty part is dropped by split) leaves the key null, and "&abc" gives an empty id;
            // both of those log the failure branch.
            String[] split = appKey.split("&");
            String smbAppId = split[0];
            String smbAppKey = split.length > 1 ? split[1] : null;
            if (!TextUtils.isEmpty(smbAppId) && !TextUtils.isEmpty(smbAppKey)) {
                L.e("开始初始化SMB");
                windAds = WindAds.sharedAds();
                windAds.startWithOptions(AdSdk.getInstance().getContext(), new WindAdOptions(smbAppId, smbAppKey));
            } else {
                L.e("SMB初始化失败,appKey不能为空");
            }

        }
    }

    /**
     * Skips null or empty keys; the Context comes from the currently applied config.
     */
    public void initTt(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            TTAdManagerHolder.init(getContext(), appKey);
        }
    }

    private void initSsp(String appKey) {
    }


    /**
     * The private constructor means instances come only from SdkConfigBuilder.build. oaid and
     * deviceId are the only public fields.
     */
    public static class SdkConfig {

        /**
         * Passed through to AdTool as the oaid and device id.
         */
        public String oaid;
        public String deviceId;
        private boolean debug;
        private AppKeyImpl appKey;
        private boolean remnant;
        /**
         * Holds the builder's remnantSource.
         */
        private AdConstant.AdSource adSource;
        private Context context;
        private String channel;

        private SdkConfig() {
        }
    }

    /**
     * Every field defaults to false or null until its setter is called. Each setter returns the
     * builder for chaining.
     */
    public static class SdkConfigBuilder {


        private boolean debug;
        private String channel;
        private String oaid;
        private String deviceId;
        private AppKeyImpl appKey;
        private boolean remnant;
        private AdConstant.AdSource remnantSource;
        private Context context;

        public SdkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public SdkConfigBuilder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public SdkConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SdkConfigBuilder setAppKey(AppKeyImpl appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkConfigBuilder setRemnant(boolean remnant) {
            this.remnant = remnant;
            return this;
        }

        public SdkConfigBuilder setRemnantSource(AdConstant.AdSource remnantSource) {
            this.remnantSource = remnantSource;
            return this;
        }

        public SdkConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call copies the current builder values into a new SdkConfig, so setter calls made
         * after build do not change configs already built.
         */
        public SdkConfig build() {
            SdkConfig config = new SdkConfig();
            config.debug = this.debug;
            config.appKey = this.appKey;
            config.remnant = this.remnant;
            config.adSource = this.remnantSource;
            config.context = this.context;
            config.channel = this.channel;
            config.oaid = this.oaid;
            config.deviceId = this.deviceId;

            return config;
        }
    }
}
