// Stand-in for the Meiqia customer-service SDK settings: holds the conversation screen's lifecycle callback.
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public class MQConfig {

    private static MQActivityLifecycleCallback activityLifecycleCallback;

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        activityLifecycleCallback = callback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return activityLifecycleCallback;
    }
}
