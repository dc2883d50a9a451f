/*
 * Compile-time string constants read by the profile code, such as the version ProfileManager
 * reports and the url ProfileSender falls back to.
 */
package cn.zenbedex.android.core.config;

/**
 * Product values and profile server addresses. They are not part of this source (like the
 * strings the decoders hide), so they stay empty.
 */
public class Constants {
    public static final String SDK_INFO = "";
    public static final String PRODUCT = "";
    public static final String PRODUCTION_URL = "";
    public static final String SANDBOX_URL = "";
    public static final String PROFILE_PATH = "";
}
