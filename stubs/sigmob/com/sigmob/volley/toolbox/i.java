// Stand-in for the Sigmob SDK's obfuscated volley downloader (com.sigmob.volley.toolbox.i; no public real name):
// a(request, listener) downloads request.a to the path request.c and reports the file, or null, on the main thread.
package com.sigmob.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class i {

    public j a(final d_2 request, final l.a listener) {
        final j task = new j();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.a).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File file = new File(request.c);
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        int n;
                        while (!task.isCanceled() && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                        if (!task.isCanceled()) {
                            result = file;
                        }
                    }
                } catch (Exception e) {
                    result = null;
                } finally {
                    if (conn != null) conn.disconnect();
                }
                final File file = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!task.isCanceled() && listener != null) {
                            listener.a(task, file);
                        }
                    }
                });
            }
        }).start();
        return task;
    }
}
