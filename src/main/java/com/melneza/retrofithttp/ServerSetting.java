/*
 * Rewrites only the scheme, host and port of a request URL from a system property, and is the
 * first interceptor on HttpManager's client, so later interceptors see the rewritten URL.
 */
package com.melneza.retrofithttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the system property livemall.server is set (e.g. "http://127.0.0.1:8080"), every request
 * goes to that scheme, host and port; path, query, headers and body stay as they are. Unset, the
 * request is not touched. The property is read per request.
 */
public class ServerSetting implements Interceptor {

    public static final String PROPERTY = "livemall.server";

    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a value that is not a full http or https
        // URL. When the value gives no port, port() returns the scheme's default, 80 or 443.
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = redirect(request.url());
        // redirect returns the very same object when the property is unset, so this identity test
        // avoids rebuilding an unchanged request.
        if (url != request.url()) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
