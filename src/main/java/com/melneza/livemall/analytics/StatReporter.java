/*
 * Sends analytics events: each public method first stamps the parameter map with the current user
 * id and a fixed product version, then passes it to BoxTracker2. Only report also forwards the
 * event to TCAgent.
 */
package com.melneza.livemall.analytics;

import com.melneza.baseutils.AppContext;
import com.melneza.livemall.account.UserAccountManager;
import com.lannevel.stat.boxtracker.core.BoxTracker2;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {
    public static void report(String eventName, Map<String, String> params) {
        params = addCommonParams(params);
        BoxTracker2.reportEvent(eventName, params);

        TCAgent.onEvent(AppContext.getContext(), eventName, null, params);
    }

    public static void reportWithoutAgent(String eventName, Map<String, String> params) {
        params = addCommonParams(params);
        BoxTracker2.logEvent(eventName, params);
    }

    public static void reportCustom(String eventName, Map<String, String> params) {
        params = addCommonParams(params);
        BoxTracker2.logCustom(params);
    }

    /**
     * A null map is replaced by a new HashMap. A non-null map is changed in place, so the caller's
     * map keeps the two added keys afterwards.
     */
    private static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();
        params.put("user_id", UserAccountManager.getInstance().getUserId());
        params.put("product_version", "1.1.2");
        return params;
    }

}
