/*
 * Holds two mutable static strings, both empty at start, that any code building the payload
 * trailer can read or set.
 */
package cn.zenbedex.android.core;

/**
 * Values of the current collection run that the payload trailer carries.
 */
public class SdkConfig {

    public static String requestId = "";

    /** Appended to the timestamp of the payload trailer. */
    public static String stampSuffix = "";
}
