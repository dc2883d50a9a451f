/*
 * Holds the ad SDK's shared constants: JSON key names for event reports and ad requests, event
 * names, ad source keys, error and reason codes, and three paths built from the host package name.
 * Most members are compile-time constants that Java inlines at each use, so reading them never
 * runs this class's initializer. VERSION_CODE, DIST_CHANNEL and the three path fields are the
 * exceptions. The first read of any of them initializes AdConstant and calls
 * AdTool.getAdTool().getContext(), and the package name captured then is kept for the life of the
 * process.
 */
package com.lannevel.adx.sdk.base.constant;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.BuildConfig;
import com.lannevel.adx.sdk.source.adx.utils.PackageUtils;

public class AdConstant {
    //广告配置
    public static final String AD_CONFIG = "ad_config";
    //版本号
    public static final String VERSION_NAME = "1.0.7";
    /**
     * String.valueOf makes this a runtime value, not a compile-time constant, so unlike
     * VERSION_NAME it is not inlined; reading it triggers AdConstant's static initialization,
     * including the AdTool context lookups below.
     */
    public static final String VERSION_CODE = String.valueOf(42);
    public static final String AD_LOG = "UAD_LOG";
    public static final String AD_ERROR = "UAD_ERROR";
    public static final String AD_LIQUID = "AdLiquid";
    //渠道号
    public static final String DIST_CHANNEL = String.valueOf(BuildConfig.DIST_CHANNEL);
    /**
     * Ad source keys. NONE holds the text "empty", not an empty string. TT through SMB are the
     * lower-case forms of the AdSource enum names, and TTS has no enum counterpart.
     */
    public static final String NONE = "empty";
    public static final String TT = "tt";
    public static final String GDT = "gdt";
    public static final String ADX = "adx";
    public static final String SSP = "ssp";
    public static final String IMB = "imb";
    public static final String SMB = "smb";
    public static final String TTS = "tts";

    /**
     * Built once at class initialization by inserting the package name; for a package com.foo.app
     * the value is /sdcard/Android/data/com.foo.app/files/App_Cache. The /sdcard prefix is fixed
     * and is not asked of the system.
     */
    public static final String APK_DOWNLOAD_SDCARD_FOLDER = "/sdcard/Android/data/" + PackageUtils.getPackageName(AdTool.getAdTool().getContext()) + "/files/App_Cache";
    /**
     * %1$s is replaced by the package name, giving com.foo.app.ADXProvider in the example above;
     * any provider looked up by this authority has to be declared under exactly that string.
     */
    public static final String FILE_PROVIDER_AUTHORITY = String.format("%1$s.ADXProvider", PackageUtils.getPackageName(AdTool.getAdTool().getContext()));
    /**
     * Fixed /data/data prefix plus package name, e.g. /data/data/com.foo.app.
     */
    public static final String DATA_PATH = "/data/data/" + PackageUtils.getPackageName(AdTool.getAdTool().getContext());

    /**
     * Key names for ad event fields. This is an inner, non-static class, but its members are
     * constant variables, so AdConstant.AdEventKey.X can be read without any instance.
     */
    public class AdEventKey {
        //广告事件类型
        public static final String EVENTS_ARRAY_KEY = "events";

        public static final String TYPE = "type";
        public static final String MAC_ADDR = "mac_addr";
        public static final String WIFI_MAC_ADDR = "wifi_mac_addr";
        public static final String ORIGIN_SOURCE = "origin_source";

        //广告位信息
        public static final String UNIT_ID = "unit_id";//广告位id
        //广告来源
        public static final String SOURCE = "source";
        // 广告平台
        public static final String ADX_INFO = "adx_info";
        public static final String ADX_SOURCE = "adx_source";
        public static final String ADX_ID = "adx_id";
        //设备信息
        public static final String SLOT_ID = "slot_id";//广告位对应广告源id
        /**
         * EVENT_ID and UUID are separate keys despite the matching comments; changing one value
         * leaves the other as it is.
         */
        public static final String EVENT_ID = "event_id";//uuid,可选
        public static final String UUID = "uuid";//uuid,可选
        public static final String DEVICE_ID = "device_id";//设备唯一标示,可选
        public static final String ANDROID_ID = "android_id";//安卓id
        public static final String USER_ID = "user_id";//用户自定义id,可选
        public static final String EVENT_NAME = "event_name";//事件名称
        public static final String REPORT_ID = "report_id";//上次成功上报id
        public static final String SYSTEM_TIME = "system_time";//系统时间戳
        public static final String IMEI = "imei";//设备imei信息
        public static final String OAID = "oaid";//移动安全联盟定义的
        public static final String CHANNEL_NAME = "channel_name"; //软件渠道
        //app信息
        public static final String APP_INFO = "app_info";//app信息数组
        public static final String PACKAGE_NAME = "package_name";//包名
        /**
         * Inside AdEventKey this VERSION_NAME shadows the outer AdConstant.VERSION_NAME, so the
         * simple name here means the key "version_name", not the SDK version "1.0.7".
         */
        public static final String VERSION_NAME = "version_name";//app版本号
        public static final String APP_DURATION = "app_duration";//app运行时间
        //系统信息(字段)
        public static final String PHONE_BRAND = "phone_brand";//手机品牌
        public static final String PHONE_MANUFACTURER = "phone_manufacturer";//手机制造商
        public static final String PHONE_MODEL = "phone_model";//手机型号
        public static final String SDK_VERSION_NAME = "sdk_version_name";//sdk版本号
        public static final String SYSTEM_VERSION = "system_version";//系统版本信息
        public static final String CPU_INFO = "cpu_info";//cpu信息
        public static final String CPU_CORE_NUM = "cpu_core_num";//cpu核数
        public static final String DISPLAY_METRICS = "display_metrics";//屏幕分辨率
        public static final String TOTAL_RAM = "total_ram";//内存大小
        public static final String OPERATOR = "operator";//运营商名称
        public static final String GEO_TIME = "geo_time";//定位时间戳
        public static final String NETWORK = "network";//网络类型
        public static final String LON = "lon";//经度
        public static final String LAT = "lat";//纬度
        public static final String GEO_ACCURACY = "geo_accuracy";//精度
        //跳转
        public static final String ADX_REWARD_CLICK = "adx_reward_click";
        public static final String ADX_JUMP_CB = "adx_jump_cb";
        public static final String ADX_STAY_TIME = "adx_stay_time";
        public static final String ADX_JUMP_STATUS = "adx_jump_status";//跳转状态
        public static final String ADX_JUMP_URL = "adx_jump_url";//广告落地页
        public static final String ADX_JUMP_DEEPLINK = "adx_jump_deeplink";//广告deeplink

        public static final String ADX_ACTION = "adx_action";

        public static final String IMG = "img";
        public static final String TITLE = "title";
        public static final String DOWNLOAD_APP_NAME = "download_app_name";
        public static final String DOWNLOAD_PKG_NAME = "download_pkg_name";
        public static final String LINK = "link";
        public static final String VIDEO_DURATION = "video_duration";
        public static final String IS_APP = "is_app";
        public static final String WEB_INFO = "web_info";
        public static final String IS_REMNANT = "is_remnant";
        public static final String IS_TEST = "is_test";
        public static final String TAKE_UP_TIME = "take_up_time";

    }

    /**
     * Event-name values, plus a few EVENT_KEY_ key names. AD_CONFIG here has the same text as the
     * outer AD_CONFIG, so a string comparison cannot tell the two apart.
     */
    public class AdEvent {
        //广告事件类型
        public static final String AD_OPEN = "ad_open";
        public static final String AD_FILL = "ad_fill";
        public static final String AD_NO_FILL = "ad_no_fill";
        public static final String AD_EXPOSURE = "ad_exposure";

        public static final String AD_CLICK = "ad_click";
        public static final String AD_JUMP = "ad_jump";
        public static final String AD_IMPRESS = "ad_impress";
        public static final String AD_EFFECTIVE_CLICK = "ad_effective_click";
        public static final String AD_EFFECTIVE_JUMP = "ad_effective_jump";
        public static final String AD_LAUNCH = "ad_launch";

        public static final String AD_DOWNLOAD_START = "ad_download_start";
        public static final String AD_INSTALLED = "ad_installed";

        public static final String AD_STAY = "ad_stay";

        //视频事件
        public static final String AD_REAL_SLOT = "ad_real_slot";
        public static final String AD_SKIP = "ad_skip";
        public static final String AD_REWARD_DURATION = "ad_reward_duration";
        public static final String AD_SHOW = "ad_show";
        public static final String AD_REWARD_SIZE = "ad_reward_size";
        public static final String AD_PAGE_TIME = "ad_page_time";
        public static final String AD_REMAIN = "ad_remain";
        public static final String AD_CLOSE = "ad_close";
        public static final String AD_REWARD = "ad_reward";
        public static final String AD_TIMEOVER = "ad_timeover";
        public static final String AD_COMPLETE = "ad_complete";
        public static final String B_LEAVE_PAGE = "b_leave_page";
        public static final String AD_DROP = "ad_drop";
        public static final String AD_ACCOUNT = "ad_account";

        //投诉
        public static final String AD_COMPLAINT_CLICK = "ad_complaint_click";
        public static final String AD_COMPLAINT_SUBMIT = "ad_complaint_submit";

        public static final String AD_INSTALL_START = "ad_install_start";
        public static final String AD_INSTALLED_APK = "ad_installed_apk";

        public static final String AD_WEBVIEW_SUCCESS = "ad_webview_success";

        public static final String AD_SLOT = "ad_slot";
        public static final String AD_CONFIG = "ad_config";

        public static final String EVENT_KEY_EXTRA_INFO = "adx_extra_info";
        public static final String EVENT_KEY_DEEPLINK = "deeplink";
        public static final String EVENT_KEY_CLIP_BOARD = "clipboard";
        public static final String EVENT_KEY_STAY_TIME = "staytime";
        public static final String EVENT_KEY_STATUS = "jstatus";
        public static final String EVENT_KEY_WEB_URL = "weburl";

        public static final String TAG = "AdBoxTracker";

    }

    /**
     * Key names for ad request parameters. Several values equal AdEventKey ones (device_id, oaid,
     * android_id, channel_name, geo_time, version_name), so putting both sets into one map merges
     * those pairs into single entries.
     */
    public class AdRequest {
        //广告请求相关key
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_NAME = "version_name";
        public static final String AD_VERSION_CODE = "ad_version_code";
        public static final String AD_VERSION_NAME = "ad_version_name";
        public static final String CHANNEL_NAME = "channel_name";
        public static final String SIGN = "sign";//签名
        public static final String TRACE_ID = "trace_id";//请求id
        /**
         * This value is camel case, unlike the snake_case keys around it, and its exact spelling
         * is what gets written.
         */
        public static final String EXPIRED_TIME = "expiredTime";//失效时间

        public static final String YID = "yid";//旧终端id
        public static final String DEVICE_ID = "device_id";//终端id
        public static final String OAID = "oaid";//终端id
        public static final String ANDROID_ID = "android_id";//安卓id
        public static final String DEVICE_TYPE = "device_type";//device
        public static final String PLATFORM = "platform";//平台  android ios
        public static final String OS_VERSION = "os_version";//系统版本
        public static final String DEVICE_MAKE = "device_make";//设备厂商
        public static final String DEVICE_MODEL = "device_model";//设备型号
        public static final String DEVICE_BRAND = "device_brand";//手机品牌
        public static final String NETWORK_TYPE = "network_type";//网络类型
        /**
         * The key used is the single letter q, not the constant's name.
         */
        public static final String NONCE = "q";//随机字符串

        public static final String LONGITUDE = "longitude";//经度
        public static final String LATITUDE = "latitude";//纬度
        public static final String ACCURACY = "accuracy";//精度
        public static final String GEO_TIME = "geo_time";//时间

        public static final String BLACK_BOX = "black_box";//信息加密
        public static final String BOX_PKG_NAME = "box_pkg_name";//包名
        public static final String SESSION_ID = "session_id";//会话id
    }

    //广告类型
    public enum AdType {
        BROWSER,//浏览器
        LOAD_PAGE,//落地页
        DOWNLOAD,//下载
        PHONE,//拨打电话
        UNKNOWN
    }

    //广告模版
    public enum AdMode {
        BIG_IMAGE,//大图
        SMALL_IMAGE,//小图
        GROUP_IMAGE,//组图
        VIDEO, UNKNOWN//视频,未知
    }

    //广告来源
    public enum AdSource {
        /**
         * Six constants matching the keys TT to SMB, with none for TTS or NONE. The order differs
         * from AdRemnant's codes: IMB.ordinal() + 1 is 5 while IMB_REMNANT is 6, so those codes
         * cannot be derived from ordinals.
         */
        TT,//穿山甲
        GDT,//广点通
        ADX,
        SSP,
        IMB,
        SMB
    }

    //广告渲染
    public enum AdRender {
        SELF_RENDER,//自渲染
        TEMPLATE//模版渲染
    }

    public class AdRemnant{
        /**
         * A single true flag; the integer codes 1 to 6 below identify the source of a remnant ad,
         * with SMB at 5 and IMB at 6.
         */
        public static final boolean IS_REMNANT = true;
        //广告来源
        public static final int TT_REMNANT = 1;
        public static final int GDT_REMNANT = 2;
        public static final int SSP_REMNANT = 3;
        public static final int ADX_REMNANT = 4;
        public static final int SMB_REMNANT = 5;
        public static final int IMB_REMNANT = 6;
    }

    public class AdError {
        /**
         * Codes span 40001 to 40012 and each is unique. Declaration order differs from numeric
         * order: NO_TPYE (40010) is listed before NO_LISTENER (40009).
         */
        public static final int NO_CONFIG = 40001;//无配置
        public static final int NO_ALLOW = 40002;//无权调用
        public static final int NO_NET = 40003;//无网络
        public static final int NO_FILL = 40004;//无填充,无广告
        public static final int NO_SHOW = 40005;//无展示
        public static final int NO_ANALYSIS = 40006;//解析出错
        public static final int NO_SOURCE = 40007;//无填充信息
        public static final int NO_APPID = 40008;//无appid
        public static final int NO_TPYE = 40010;//无广告类型，无信息
        public static final int NO_LISTENER = 40009;//广告监听为空
        public static final int NO_AD_PAYLOAD_TT = 40011;//TTsdk解析广告数据为空
        public static final int NO_AD_PAYLOAD_GDT = 40012;//广点通sdk解析广告数据为空
    }

    public static class AdSelfSale {
        public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        /**
         * Four hyphen-separated field names: ap_mac, rssi, ap_name and is_connected.
         */
        public static final String WIFI_APS = "ap_mac-rssi-ap_name-is_connected";

        public static final String URL_AD_CONFIG = "http://conf.adserver.example/appclient/adcontrol";
        //正式服
        public static final String URL_AD_PROMOTION = "http://xad.adserver.example/";
        //测试服
        public static final String URL_AD_PROMOTION_DEBUG = "http://ads.adserver.example/";
        //正式服
        public static final String URL_AD_PROMOTION_DEMO = "http://xad.adserver.example/my_resources";
        //测试服
        public static final String URL_AD_PROMOTION_DEMO_DEBUG = "http://ads.adserver.example/my_resources";

        //广告平台
        public static final String AD_SDK_TT = "__sdk__tt";//穿山甲
        /**
         * Each platform id is "__sdk__" followed by the matching lower-case source key, e.g.
         * "__sdk__gdt" for GDT.
         */
        public static final String AD_SDK_GDT = "__sdk__gdt";//广点通
        public static final String AD_SDK_SSP = "__sdk__ssp";
        public static final String AD_SDK_IMB = "__sdk__imb";
        public static final String AD_SDK_SMB = "__sdk__smb";

        /**
         * 广告转换率 行为
         */
        public static final int ACTION_INSTALL_START = 4;
        public static final int ACTION_DOWNLOAD_START = 5;
        public static final int ACTION_INSTALL_FINISH = 6;
        public static final int ACTION_DOWNLOAD_FINISH = 7;

        /**
         * ADX 填充原因
         */
        public static final int ADX_FILL_REASON_NOT_VIDEO = 60001;
        /**
         * Fill reasons occupy 60001 to 60004, a range disjoint from AdError's 400xx codes, so an
         * int can be matched against either set without clashes.
         */
        public static final int ADX_FILL_REASON_USE_SDK = 60002;
        public static final int ADX_FILL_REASON_NO_AD = 60003;
        public static final int ADX_FILL_REASON_NET_ERR = 60004;
    }

}
