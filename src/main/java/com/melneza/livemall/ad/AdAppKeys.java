/*
 * Supplies the ad SDK's AppKeyImpl with its keys: ttKey and gdtKey return fixed strings, while
 * smbKey, adxKey and sspKey return null.
 */
package com.melneza.livemall.ad;

import com.lannevel.union.sdk.base.appkey.AppKeyImpl;

public class AdAppKeys implements AppKeyImpl {

    @Override
    public String smbKey() {
        return null;
    }

    @Override
    public String adxKey() {
        return null;
    }

    @Override
    public String ttKey() {
        return "YOUR_TT_APP_ID";
    }

    @Override
    public String gdtKey() {
        return "YOUR_GDT_APP_ID";
    }

    @Override
    public String sspKey() {
        return null;
    }
}
