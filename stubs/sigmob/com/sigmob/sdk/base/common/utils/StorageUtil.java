// Stand-in for the Sigmob ad SDK storage helper: downloads go to the app cache.
package com.sigmob.sdk.base.common.utils;

import android.content.Context;

import com.sigmob.windad.WindAds;

import java.io.File;

public class StorageUtil {

    public static String getDownloadDir() {
        Context context = WindAds.sharedAds().getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "sigmob");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
