// Stand-in for the Meiqia customer-service SDK manager: no agent, no unread messages.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;

public class MQManager {

    private static MQManager instance;

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    /**
     * Answers on the main thread, as the SDK does; there are never unread messages here.
     */
    public void getUnreadMessages(final OnGetMessageListCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<MQMessage>());
                }
            }
        });
    }

    public void closeMeiqiaService() {
    }
}
