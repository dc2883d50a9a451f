/*
 * Holds an application's id, name and version, and writes them into a JSONObject under snake_case
 * keys.
 */
package com.netease.nimlib.analyze.info.model;

import com.netease.nimlib.analyze.info.InfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序信息
 */
public final class AppInfo implements InfoProvider {
    private String appId;
    private String appName;
    private String appVersion;

    /**
     * Package-private, so only code in this package can create instances.
     */
    AppInfo(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    public final JSONObject toJson() {
        // Android's JSONObject.put removes the key when the value is null. A null id, name or
        // version is therefore left out of the JSON rather than written as null.
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", appId);
            info.put("app_name", appName);          // 应用程序名称
            info.put("app_version", appVersion);    // 应用程序版本号
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public final String toString() {
        return "AppInfo{"
                + "appId='" + appId + "'"
                + ", appName='" + appName + "'"
                + ", appVersion='" + appVersion + "'"
                + "}";
    }
}
