/*
 * Declares native methods only. Calling them throws UnsatisfiedLinkError until the native library
 * is loaded.
 */
package cn.zenbedex.android.shell.common;

import android.content.Context;

/**
 * The collector's native part. Its library name is one of the hidden strings, so callers load it.
 */
public class HelperJNI {

    public static native void setContext(Context context);

    public static native void exprot(int what, int arg);

    public static native String err0r(String code, String msg);

    public static native String shooted();
}
