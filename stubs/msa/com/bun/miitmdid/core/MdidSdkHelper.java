// Stand-in for the MSA OAID SDK (com.bun.miitmdid): this device is not supported, so no id is ever reported.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /** The MSA code for "device not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
