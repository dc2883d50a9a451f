/*
 * Keeps the app's feature switches from the server in a preferences file through SpUtils, so reads
 * survive restarts and work before any request finishes. fetchConfigFromServer posts the user id
 * when logged in, and a reply with code 1 goes to ServerConfig.fromJson. fromJson writes every
 * flag through the singleton's setters and direct SpUtils calls, then returns an object kept in
 * serverConfig for getMode. The getters read the stored values with false, empty or zero defaults,
 * so they reflect whichever wrote last: the last successful fetch or a local setter. The
 * constructor also loads a Gson-serialized AppConfig from a separate preferences file.
 */
package com.melneza.livemall.config;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.SpUtils;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.entity.AppConfig;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app配置信息管理
 */

public class AppConfigManager {

    /**
     * Preferences file holding the Gson JSON of AppConfig, read by loadAppConfig under the
     * FILE_APP_CONFIG_INFO key.
     */
    private static final String FILE_APP_CONFIG = "file_app_config";
    private static final String FILE_APP_CONFIG_INFO = "file_app_config_info";
    /**
     * Preferences file that all server-driven flags below are written to; the remaining constants
     * are keys inside it.
     */
    private static final String FILE_APP_CONFIG_FROM_SERVER = "file_app_config_from_server";
    private static final String FILE_APP_CONFIG_CUSTOMER_SERVICE_OPEN = "file_app_config_customer_service_open";
    private static final String FILE_APP_CONFIG_GOOD_DETAIL_REWARD_OPEN = "file_app_config_good_detail_reward_open";
    private static final String FILE_APP_CONFIG_LIVE_OPEN = "file_app_config_live_open";
    private static final String FILE_APP_CONFIG_HAS_ONE_REDBAG = "file_app_config_has_one_redbag";
    private static final String FILE_APP_CONFIG_PRODUCT_NAME = "product_name";
    private static final String FILE_APP_CONFIG_PRODUCT_NAME_LEVEL1 = "product_name_level1";
    private static final String FILE_APP_CONFIG_PRODUCT_NAME_LEVEL2 = "product_name_level2";
    private static final String FILE_APP_CONFIG_PRODUCT_NAME_LEVEL3 = "product_name_level3";
    private static final String FILE_APP_CONFIG_SMALL_ENVELOPE_OPEN = "file_app_config_small_envelope_open";
    private static final String FILE_APP_CONFIG_TREASURE_BOX = "file_app_config_treasure_box";
    private static final String FILE_APP_CONFIG_FAN_MEDAL = "file_app_config_fan_medal";
    private static final String FILE_APP_CONFIG_TREASURE_BOX_INTERVAL = "file_app_config_treasure_box_interval";
    private static final String FILE_APP_CONFIG_GOODS_VIDEO_TRIGGER_OPEN = "goods_video_trigger_open";
    private static final String FILE_APP_CONFIG_LIVE_VIDEO_TRIGGER_OPEN = "live_video_trigger_open";

    /**
     * Zero-length array used only as the monitor while creating the singleton.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Double-checked creation: the outer check skips locking once the manager exists, and the
     * inner check stops two threads that both saw null from building two managers.
     */
    public static AppConfigManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public static AppConfigManager instance;
    /**
     * Replaced in the constructor by loadAppConfig, which falls back to a fresh AppConfig when
     * nothing is stored.
     */
    private AppConfig appConfig = new AppConfig();
    private Gson gson = new Gson();
    /**
     * Null until a fetch succeeds with code 1; getMode reads it.
     */
    private ServerConfig serverConfig;

    private AppConfigManager() {
        loadAppConfig();
    }

    /**
     * Asynchronous: returns at once, and the stored flags change only when the reply arrives, so
     * readers called before then see the previous values.
     */
    public void fetchConfigFromServer() {
        JSONObject object = new JSONObject();
        // Any error while adding user_id is ignored, so the request is still sent, possibly with
        // an empty JSON object.
        try {
            if(UserAccountManager.getInstance().isLoggedIn()) {
                object.put("user_id", UserAccountManager.getInstance().getUserId());
            }
        } catch (Exception ignore) {

        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        HttpManager.getInstance().apiService.getLiteMallConfig(requestBody).enqueue(new HttpCallback2() {
            @Override
            public void OnSucceed(String s) {
                LogUtil2.log("getLiteMallConfig --- " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    // Only code 1 updates anything; other codes leave serverConfig and the stored
                    // flags as they were. getJSONObject throws if data is missing, and the catch
                    // below absorbs it.
                    if (code == 1) {
                        JSONObject data = object.getJSONObject("data");
                        // fromJson stores the flags as a side effect and returns null if anything
                        // inside it throws, which resets serverConfig and so makes getMode fall
                        // back to MODE_COM.
                        serverConfig = ServerConfig.fromJson(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailed(int i, String s) {
                // A network failure only logs; the previously stored flags stay in effect.
                LogUtil2.log("getLiteMallConfig --- ");
            }
        });
    }

    /**
     * Falls back to MODE_COM when no fetch has succeeded. fromJson builds its result through the
     * liveOpen constructor, so mode there keeps its field default MODE_COM.
     */
    public int getMode() {
        if (serverConfig != null) {
            return serverConfig.mode;
        }
        return ServerConfig.MODE_COM;
    }

    private static class ServerConfig {

        private static final int MODE_COM = 1;

        int mode = MODE_COM;
        boolean liveOpen;
        int pollInterval = 1000;

        public ServerConfig() {
        }

        public ServerConfig(boolean liveOpen) {
            this.liveOpen = liveOpen;
        }

        /**
         * Needs the singleton to exist because it writes through instance; it is reached from
         * fetchConfigFromServer, an instance method, so it does. opt reads turn missing keys into
         * false, 0 or an empty string, so an absent flag is stored as off rather than keeping its
         * old value.
         */
        public static ServerConfig fromJson(JSONObject data) {
            try {
                boolean liveOpen = data.optBoolean("live_open");
                boolean newUserRewardPopup = data.optBoolean("new_user_reward_popup");
                // 商品推荐名称 配置
                JSONObject productNameConf = data.optJSONObject("group_live_recommend_product_name");
                boolean goodDetailRewardOpen = data.optBoolean("goods_detail_reward_open");
                boolean customerServiceOpen = data.optBoolean("customer_service_open");
                boolean liveVideoTriggerOpen = data.optBoolean("live_video_trigger_open");
                boolean goodsVideoTriggerOpen = data.optBoolean("goods_video_trigger_open");

                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_LIVE_OPEN, liveOpen);
                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_HAS_ONE_REDBAG, newUserRewardPopup);
                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_GOOD_DETAIL_REWARD_OPEN, goodDetailRewardOpen);
                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_GOODS_VIDEO_TRIGGER_OPEN, goodsVideoTriggerOpen);
                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_LIVE_VIDEO_TRIGGER_OPEN, liveVideoTriggerOpen);
                instance.setSmallEnvelopeOpen(data.optBoolean("small_envelope_open"));
                instance.setCustomerServiceOpen(customerServiceOpen);
                //设置默认配置
                if(productNameConf == null){
                    productNameConf = new JSONObject();
                }

                // Without a treasure_box_conf object the box is stored closed with interval
                // Integer.MAX_VALUE; with the object but no check_time_interval key, optInt stores
                // 0.
                boolean treasureBoxOpen = false;
                int treasureBoxCheckTimeInterval = Integer.MAX_VALUE;
                JSONObject treasureBoxConfig = data.optJSONObject("treasure_box_conf");
                if (treasureBoxConfig != null) {
                    treasureBoxOpen = treasureBoxConfig.optBoolean("open");
                    treasureBoxCheckTimeInterval = treasureBoxConfig.optInt("check_time_interval");
                }
                instance.setTreasureBoxOpen(treasureBoxOpen);
                instance.setTreasureBoxInterval(treasureBoxCheckTimeInterval);
                instance.setFanMedalOpen(data.optBoolean("fans_medal_open"));
                // question_version is stored directly under its own key; getQuestionVersion reads
                // it back.
                SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, "question_version", data.optInt("question_version"));

                instance.setProductName(productNameConf.optString("product_name"));

                instance.setProductNameLevel1(productNameConf.optString("product_name_level1"));
                instance.setProductNameLevel2(productNameConf.optString("product_name_level2"));
                instance.setProductNameLevel3(productNameConf.optString("product_name_level3"));

                // Only liveOpen is carried in the returned object; the other values are read back
                // from storage through the getters.
                return new ServerConfig(liveOpen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Setters write straight to the server-config file; the next successful fetch overwrites what
     * they stored.
     */
    public void setCustomerServiceOpen(boolean customerServiceOpen) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_CUSTOMER_SERVICE_OPEN, customerServiceOpen);
    }

    public void setGoodDetailRewardOpen(boolean goodDetailRewardOpen) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_GOOD_DETAIL_REWARD_OPEN, goodDetailRewardOpen);
    }

    /**
     * Reads the stored flag: the server's live_open from the last config read.
     */
    public boolean isLiveOpen() {
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_LIVE_OPEN, false);
    }

    public void setLiveOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_LIVE_OPEN, open);
    }

    /**
     * False until a fetch stores new_user_reward_popup or setHasOneRedbag writes a value.
     */
    public boolean isHasOneRedbag() {
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_HAS_ONE_REDBAG, false);
    }

    /**
     * 可以抢1次红包
     */
    public void setHasOneRedbag(boolean hasRedbag) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_HAS_ONE_REDBAG, hasRedbag);
    }

    /**
     * Empty string until a fetch has run; an absent server value is also stored as an empty
     * string.
     */
    public String getProductName(){
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME, "");
    }

    public void setProductName(String productName) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME, productName);
    }

    public String getProductNameLevel1(){
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL1, "");
    }

    public void setProductNameLevel1(String productName) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL1, productName);
    }

    public String getProductNameLevel2(){
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL2, "");
    }

    public void setProductNameLevel2(String productName) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL2, productName);
    }

    public String getProductNameLevel3(){
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL3, "");
    }

    public void setProductNameLevel3(String productName) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_PRODUCT_NAME_LEVEL3, productName);
    }

    public boolean isSmallEnvelopeOpen() {
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_SMALL_ENVELOPE_OPEN, false);
    }

    public void setSmallEnvelopeOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_SMALL_ENVELOPE_OPEN, open);
    }

    public void setTreasureBoxOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_TREASURE_BOX, open);
    }

    public void setFanMedalOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_FAN_MEDAL, open);
    }

    /**
     * fromJson passes Integer.MAX_VALUE here when the server sends no treasure box block.
     */
    public void setTreasureBoxInterval(int interval) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_TREASURE_BOX_INTERVAL, interval);
    }

    public boolean isGoodsVideoTriggerOpen() {
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_GOODS_VIDEO_TRIGGER_OPEN, false);
    }

    public void setLiveVideoTriggerOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_LIVE_VIDEO_TRIGGER_OPEN, open);
    }

    public void setGoodsVideoTriggerOpen(boolean open) {
        SpUtils.put(FILE_APP_CONFIG_FROM_SERVER, FILE_APP_CONFIG_GOODS_VIDEO_TRIGGER_OPEN, open);
    }

    /**
     * Gson returns null for an empty string, which is the default when nothing is stored, so the
     * null check supplies a blank AppConfig on first run.
     */
    private void loadAppConfig() {
        String json = SpUtils.get(FILE_APP_CONFIG, FILE_APP_CONFIG_INFO, "");
        appConfig = gson.fromJson(json, AppConfig.class);
        if (null == appConfig) {
            appConfig = new AppConfig();
        }
    }

    /**
     * Version of the live-room quiz (config key question_version); 0 until a config has been read.
     */
    public int getQuestionVersion() {
        return SpUtils.get(FILE_APP_CONFIG_FROM_SERVER, "question_version", 0);
    }
}
