/*
 * Builds an OkHttp interceptor that wraps each response body in ProgressResponseBody, whose reads
 * feed a progress callback. The callback copies the values into one static ProgressInfo and
 * forwards it to the static handler, so every interceptor made here reports to the most recently
 * set handler and reuses the same info object.
 */
package com.melneza.retrofithttp.progress;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class ProgressInterceptor{

    private static ProgressHandler handler;
    private static ProgressInfo progressInfo = new ProgressInfo();

    public static Interceptor createInterceptor() {
        ProgressCallback CallbackWrapper = new ProgressCallback() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                // Integer percentage, for example 512 of 2048 bytes gives 25.
                Log.d("progress:", String.format("%d%% done\n", (100 * progress) / total));

                // With no handler set, progress is only written to the log.
                if (handler == null) return;
                progressInfo.setProgress(progress);
                progressInfo.setTotal(total);
                progressInfo.setDone(done);
                // The handler gets the shared ProgressInfo first, then the raw values.
                handler.sendMessage(progressInfo);
                handler.onProgress(progress,total,done);
            }
        };
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException
            {
                Response response = chain.proceed(chain.request());
                // Wrap the response body so reads report progress
                response = response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), CallbackWrapper))
                        .build();
                return response;
            }
        };
    }


    /**
     * Replaces the handler for all interceptors; passing null stops delivery.
     */
    public static void setHandler(ProgressHandler handler) {
        ProgressInterceptor.handler = handler;
    }
}
