// Stand-in for the NetEase IM SDK internals (com.netease.nimlib), in-process: SdkState.
package com.netease.nimlib;

import com.netease.nimlib.standin.Cloud;

public class SdkState {
    /** The device's logged-in account, or null. */
    public static String getAccount() {
        return Cloud.get().device().getAccount();
    }
}
