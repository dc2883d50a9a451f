// Stand-in for the Sigmob ad SDK request sender: every request ends in no fill through onAdRequestFailed, posted
// to the main thread.
package com.sigmob.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;

public class AdRequestSender {

    public static void send(final String url, final LoadAdRequest request, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdRequestFailed(SigmobError.ERROR_SIGMOB_REQUEST, url, request);
                }
            }
        });
    }
}
