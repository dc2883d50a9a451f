// Stand-in for the Meiqia customer-service SDK empty lifecycle callback.
package com.meiqia.meiqiasdk.callback;

import android.os.Bundle;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQSimpleActivityLifecycleCallback implements MQActivityLifecycleCallback {
    @Override
    public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(MQConversationActivity activity) {
    }

    @Override
    public void onActivityResumed(MQConversationActivity activity) {
    }

    @Override
    public void onActivityPaused(MQConversationActivity activity) {
    }

    @Override
    public void onActivityStopped(MQConversationActivity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(MQConversationActivity activity) {
    }
}
