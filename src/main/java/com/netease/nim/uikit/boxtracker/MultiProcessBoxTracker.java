/*
 * Static wrappers that forward tracking events and page resume or pause to BoxTracker2, with plain
 * events also sent to TCAgent. Every call first runs the params through appendCommonParams, so
 * each report carries the current user_id.
 */
package com.netease.nim.uikit.boxtracker;

import android.content.Context;

import com.lannevel.stat.boxtracker.core.BoxTracker2;
import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class MultiProcessBoxTracker {


    /**
     * 先直接把TCAgent的事件也上报
     */
    public static void onEvent(Context context, String eventName, Map<String, String> paramsMap) {
        paramsMap = appendCommonParams(paramsMap);
        BoxTracker2.onEvent(eventName, paramsMap);
        TCAgent.onEvent(context.getApplicationContext(), eventName, null, paramsMap);
    }

    public static void onPageResume(String pagePath, Map<String, String> paramsMap) {
        paramsMap = appendCommonParams(paramsMap);
        BoxTracker2.onPageResume(pagePath, paramsMap);
    }

    public static void onPagePause(String pagePath, Map<String, String> paramsMap) {
        paramsMap = appendCommonParams(paramsMap);
        BoxTracker2.onPagePause(paramsMap);
    }

    /**
     * Adds user_id to the given map itself, so the caller's map is changed; a null map becomes a
     * new HashMap, so callers may pass null.
     */
    private static Map<String, String> appendCommonParams(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // Overwrites any user_id the caller already put in the map.
        paramsMap.put("user_id", AccountUtil.getInstance().getUserId());
        return paramsMap;
    }
}
