/*
 * Broadcast receiver that reacts to package installs and removals: an install hands the package
 * name to ADXRewardHelper.installFinish, and a removal is only logged.
 */
package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.source.adx.ADXRewardHelper;

/**
 * Hears package installs so an app downloaded from an ADX ad gets its install report and launch.
 */
public class InstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Intents without data are dropped before the action is checked.
        if (data == null) {
            return;
        }
        // Package broadcasts carry a package:<name> URI, so the scheme-specific part is the
        // package name.
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            L.e("安装完成:" + packageName);
            ADXRewardHelper.installFinish(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            L.e("卸载完成:" + packageName);
        }
    }
}
