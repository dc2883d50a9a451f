/*
 * Static entry point of the collector. It holds the status, the callback, the options and the
 * start time in public static fields. initWithOptions throttles starts against
 * DeviceInfoCollector.lastStartTime and records a refused start in CollectorError. Otherwise it
 * runs DeviceInfoCollector.collect on a new thread with the values kept in config Identity.
 */
package cn.zenbedex.android.shell;

import android.content.Context;

import cn.zenbedex.android.core.DeviceInfoCollector;
import cn.zenbedex.android.core.config.Identity;
import cn.zenbedex.android.shell.common.CollectorError;

import java.util.Map;

/**
 * Entry of the device-profile collector: its status, the host's report callback and the re-init
 * that DeviceInfoCollector asks for when a report is stale or failed.
 */
public class FMAgent {

    public static final String STATUS_COLLECTING = "collecting";
    public static final String STATUS_PROFILING = "profiling";
    public static final String STATUS_SUCCESSFUL = "successful";
    public static final String STATUS_FAILED = "failed";

    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PRODUCTION = "production";

    /** Collection is not started again within this time of the last start. */
    private static final long MIN_INTERVAL = 30 * 1000;

    /**
     * volatile, so a status written on one thread is seen by getInitStatus on any other.
     */
    public static volatile String mStatus = "";
    public static FMCallback mfmCallBack;
    public static long mStartInitTime;
    public static Map<String, Object> mOptions;

    public interface FMCallback {
        void onEvent(String report);
    }

    public static String getInitStatus() {
        return mStatus;
    }

    /**
     * Starts a collection run in the background with the values of the last run; a call soon
     * after the last start is refused and recorded as ERROR_SHORT_INTERVAL.
     */
    public static synchronized void initWithOptions(final Context context, final String env, Map<String, Object> options) {
        // The options are stored even when the start is then refused.
        mOptions = options;
        // Example: lastStartTime 1000 and now 25000 give 24000, which is below 30000, so the start
        // is refused. A clock set backwards gives a negative difference and is refused too.
        if (System.currentTimeMillis() - DeviceInfoCollector.lastStartTime < MIN_INTERVAL) {
            // The message is the refused-against start time, as decimal text.
            CollectorError.addError(CollectorError.TYPE.ERROR_SHORT_INTERVAL, String.valueOf(DeviceInfoCollector.lastStartTime));
            return;
        }
        mStartInitTime = System.currentTimeMillis();
        // The time is set before the thread starts, and the method is synchronized, so a second
        // call inside the window is refused even if the first run has not begun.
        DeviceInfoCollector.lastStartTime = mStartInitTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The env passed in is used, not Identity.env. Two of the arguments are passed as
                // null.
                new DeviceInfoCollector().collect(context, env, Identity.partnerCode, Identity.isSandbox, Identity.secretKey,
                        Identity.sandBoxSecretKey, Identity.prodSecretKey, Identity.isNeedToken, Identity.isForceSimpleMode,
                        null, Identity.logKey, Identity.collectType, null, Identity.appName, Identity.isNeedSign);
            }
        }).start();
    }
}
