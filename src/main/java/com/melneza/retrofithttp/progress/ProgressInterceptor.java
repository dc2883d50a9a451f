package com.melneza.retrofithttp.progress;

import android.util.Log;

import b.ac;
import b.u;

import java.io.IOException;

public class ProgressInterceptor{

    private static ProgressHandler handler;
    /**
     * One instance serves every download and is overwritten on each callback, so a handler must
     * read it before the next one arrives.
     */
    private static ProgressInfo progressInfo = new ProgressInfo();

    public static u createInterceptor() {
        ProgressCallback CallbackWrapper = new ProgressCallback() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                Log.d("progress:", String.format("%d%% done\n", (100 * progress) / total));

                // Without a handler, progress is only logged.
                if (handler == null) return;
                progressInfo.setProgress(progress);
                progressInfo.setTotal(total);
                progressInfo.setDone(done);
                handler.sendMessage(progressInfo);
                handler.onProgress(progress,total,done);
            }
        };
        return new u() {
            @Override
            public ac intercept(u.a_2 chain) throws IOException
            {
                ac response = chain.a(chain.a());
                // Wrap the response body so reads report progress
                response = response.h()
                        .a(new ProgressResponseBody(response.g(), CallbackWrapper))
                        .a();
                return response;
            }
        };
    }


    /**
     * Static: the last handler set receives progress from every interceptor created here.
     */
    public static void setHandler(ProgressHandler handler) {
        ProgressInterceptor.handler = handler;
    }
}
