/*
 * Mutable static fields that FMAgent.initWithOptions reads on each new start. It passes them, in a
 * fixed order, to DeviceInfoCollector.collect on a background thread.
 */
package cn.zenbedex.android.core.config;

/**
 * The arguments of the last collect() call, kept for the report and for a re-init.
 */
public class Identity {
    public static String env;
    public static boolean isSandbox;
    public static String secretKey;
    public static String sandBoxSecretKey;
    public static String prodSecretKey;
    public static String partnerCode;
    public static boolean isNeedToken;
    public static boolean isForceSimpleMode;
    public static int collectType;
    public static String logKey;
    public static String appName;
    public static boolean isNeedSign;
}
