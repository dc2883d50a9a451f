/*
 * Builds a POST target from either a url or the production fallback, adding the params as query
 * parameters. It then sends the payload bytes over HttpURLConnection and reads the whole reply as
 * UTF-8 text. Every failure collapses to null, including an error status, which makes
 * getInputStream throw, and the connection is disconnected on every path.
 */
package cn.zenbedex.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenbedex.android.core.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a profile payload and returns the server's reply. keyOrUrl is either a full url or a key,
 * which posts to the production url; the params go into the query.
 */
public class ProfileSender {

    public static String buildUrl(String keyOrUrl, Map<String, String> params) {
        // Any string starting with "http", https included, is used as the base. A null or any
        // other string falls back to PRODUCTION_URL.
        String base = keyOrUrl != null && keyOrUrl.startsWith("http") ? keyOrUrl : Constants.PRODUCTION_URL;
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null or empty key are skipped, so they never add a bare "="
                // parameter.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * @return the reply body, or null when the post failed
     */
    public static String send(String keyOrUrl, Map<String, String> params, byte[] data, int mode) {
        String url = buildUrl(keyOrUrl, params);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each get 10 seconds, so a stalled server makes send return null
            // after about that long per phase.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            // The payload is written before the reply is read. Opening the output stream is what
            // starts the request.
            out.write(data);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The reply is copied in 4 KB chunks until read() returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both success and failure, releasing the connection either way.
            if (conn != null) conn.disconnect();
        }
    }
}
