/*
 * Builder writes its values straight into one fresh AdTool, and build() returns that same object.
 * initialize() then makes it the current instance. The getters read that instance's values, except
 * location, which comes from GlobalConfig's shared fields.
 */
package com.lannevel.adx.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.helper.HttpCallback;
import com.lannevel.adx.sdk.base.helper.HttpHelper;
import com.lannevel.adx.sdk.base.helper.SpHelper;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.base.utils.StackUtils;

import org.json.JSONObject;

/**
 * Holds the values the SDK was started with and the online ad config. initialize() stores the
 * instance, starts tracking activities and fetches the config; the last good config is cached in
 * SharedPreferences, so a later start can use it before the new one arrives.
 */
public class AdTool {

    private static AdTool adTool;

    private boolean debug;
    private boolean remnant;
    private AdConstant.AdSource remnantSource;
    private String channel;
    private String oaid;
    private String deviceId;
    private Context context;

    private AdTool() {
    }

    /**
     * Before initialize() this is an empty instance: no context, no config, not debug.
     */
    public static AdTool getAdTool() {
        // Creates the empty instance at most once, under the class lock, when none is set.
        // initialize() later replaces it.
        if (adTool == null) {
            synchronized (AdTool.class) {
                if (adTool == null) {
                    adTool = new AdTool();
                }
            }
        }
        return adTool;
    }

    public static void initialize(AdTool tool) {
        // The tool becomes current before the context check. A tool built without a context is
        // still used but starts no tracking and no fetch.
        adTool = tool;
        if (tool.context == null) {
            return;
        }
        // Activity tracking is registered only when the context is an Application.
        // Builder.setContext stores getApplicationContext(), which normally is one.
        if (tool.context instanceof Application) {
            StackUtils.getInstance().register((Application) tool.context);
        }
        tool.fetchAdConfig();
    }

    /**
     * Stores the server's config only when it parses with code 1, so a bad reply never replaces a
     * good cached config.
     */
    private void fetchAdConfig() {
        // The request runs asynchronously. The callbacks fire after initialize() has returned.
        HttpHelper.getInstance().httpInterface.getAdConfig().enqueue(new HttpCallback() {
            @Override
            public void OnSucceed(String source) {
                try {
                    // Example: a reply {"code":1,...} is stored whole. A reply with code 0 or no
                    // code gives 0 from optInt and is not stored, and unparsable text throws into
                    // the catch.
                    if (new JSONObject(source).optInt("code") == 1) {
                        SpHelper.setString(source);
                        L.e("广告配置更新成功");
                        // Returning here keeps a stored config from also being logged as invalid.
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure falls through, so the invalid-config line is logged as well.
                    L.e("广告配置解析失败:" + e.getMessage());
                }
                L.e("广告配置无效:" + source);
            }

            @Override
            public void OnFailed(int errorCode, String msg) {
                // A failed request changes nothing, so any cached config stays in use.
                L.e("广告配置请求失败:" + errorCode + " " + msg);
            }
        });
    }

    /**
     * The cached config JSON, or "" when none has been fetched yet.
     */
    public String getAdConfig() {
        // With no context the result is empty, even if a config was cached earlier.
        if (context == null) {
            return "";
        }
        return SpHelper.getString("");
    }

    public AdxManager getAdxManager() {
        // Returns whatever AdxManager.get() holds, not a value kept on this tool.
        return AdxManager.get();
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRemnant() {
        return remnant;
    }

    public AdConstant.AdSource getIsRemnantSource() {
        return remnantSource;
    }

    public String getChannel() {
        return channel;
    }

    public String getOaid() {
        return oaid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The location getters read the GlobalConfig static fields. They reflect what was last set
     * there, not a value of this instance.
     */
    public String getLatitude() {
        return GlobalConfig.mLatitude;
    }

    public String getLongitude() {
        return GlobalConfig.mLongitude;
    }

    public String getAccuracy() {
        return GlobalConfig.mAccuracy;
    }

    public String getGeoTime() {
        return GlobalConfig.mGeotime;
    }

    public static class Builder {
        /**
         * Every setter writes into this one tool. Calling build() twice returns the same object,
         * and setters called after build() still change it.
         */
        private final AdTool tool = new AdTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setRemnant(boolean remnant) {
            tool.remnant = remnant;
            return this;
        }

        public Builder setRemnantSource(AdConstant.AdSource source) {
            tool.remnantSource = source;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setOaid(String oaid) {
            tool.oaid = oaid;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setContext(Context context) {
            // A null context stays null. getAdConfig() then returns "", and initialize() skips
            // tracking and the fetch.
            tool.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public AdTool build() {
            return tool;
        }
    }
}
