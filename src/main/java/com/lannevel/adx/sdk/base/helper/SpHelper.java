/*
 * Stores one string under the key ad_config in the private SharedPreferences file AdLiquid, looked
 * up through AdTool's context on every call. apply updates the in-memory value at once and writes
 * to disk in the background.
 */
package com.lannevel.adx.sdk.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;

public class SpHelper {

    private static SharedPreferences getSharedPreference() {
        return AdTool.getAdTool().getContext().getSharedPreferences("AdLiquid", Context.MODE_PRIVATE);
    }

    public static void setString(String value) {
        getSharedPreference().edit().putString("ad_config", value).apply();
    }

    /**
     * Returns the given default when nothing is stored under the key.
     */
    public static String getString(String defult) {
        return getSharedPreference().getString("ad_config", defult);
    }

    public static void remove() {
        getSharedPreference().edit().remove("ad_config").apply();
    }
}
