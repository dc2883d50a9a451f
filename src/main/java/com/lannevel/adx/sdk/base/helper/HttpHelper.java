/*
 * Builds one shared OkHttp client and a Retrofit service on top of it for the SDK's ad requests.
 * Callers reach it through getInstance and use the generated AdInterface in the public
 * httpInterface field. Every request passes through the interceptors in the order they were added.
 * The body is gzip-compressed, then device, app and location query parameters are appended (splash
 * requests can get per-slot timeouts), then fixed headers are added. When AdTool reports debug,
 * full requests and responses are also logged.
 */
package com.lannevel.adx.sdk.base.helper;

import okhttp3.Request;
import okhttp3.RequestBody;
import com.melneza.retrofithttp.ServerSetting;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.configs.GlobalConfig;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.utils.L;
import com.lannevel.adx.sdk.tracker.report.core.BoxTracker;
import com.lannevel.adx.sdk.tracker.report.util.NetworkUtil;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class HttpHelper {

    /**
     * Both values are milliseconds. initOkHttpClient applies them as the default connect and read
     * timeouts, and splash requests can override them per call in UrlParamsInterceptor.
     */
    public static final int READ_TIMEOUT = 10000;
    public static final int TIMEOUT = 10000;
    
    /**
     * Set once in initRetrofit, so every caller shares this one generated service and the client
     * behind it.
     */
    public AdInterface httpInterface;

    private OkHttpClient okHttpClient;

    /**
     * The instance is created on first access through the holder class. JVM class initialization
     * makes that creation happen once, even when several threads call this at the same time.
     */
    public static HttpHelper getInstance() {
        return RetrofitHolder.instance;
    }

    private static class RetrofitHolder {
        public static HttpHelper instance = new HttpHelper();
    }

    /**
     * initRetrofit reads okHttpClient, so the client must be built first; swapping these calls
     * would hand Retrofit a null client.
     */
    private HttpHelper() {
        initOkHttpClient();
        initRetrofit();
    }

    private void initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://api.example/")
                .build();
        httpInterface = retrofit.create(AdInterface.class);
    }

    private void initOkHttpClient() {
        // Makes repeated calls no-ops, so the existing client is kept rather than replaced.
        if (okHttpClient != null) {
            return;
        }

        // Application interceptors run in the order added. GzipRequestInterceptor sees the
        // caller's body first, so the later interceptors and the logger see the compressed body
        // together with the appended query parameters and headers. retryOnConnectionFailure lets
        // OkHttp retry after a connection-level failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new UrlParamsInterceptor())
                .addInterceptor(new HttpHeaderInterceptor())
                .addInterceptor(new ServerSetting())
                .retryOnConnectionFailure(true);

        //normal log print
        if (AdTool.getAdTool().isDebug()) {
            // BODY level logs headers and whole bodies, including the appended device and location
            // parameters, which is why it is only added in debug mode.
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        okHttpClient = builder.build();
    }

    /**
     * Rebuilds each request's URL with the query parameters below. The values are read fresh on
     * every call, so things such as location or network type reflect the moment of sending.
     */
    private class UrlParamsInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            request.url().url().getPath();
            long timeMillis = System.currentTimeMillis();
            String sign = "" + ((timeMillis / 1000) + 300);
            HttpUrl httpUrl = request.url();
            String url = httpUrl.url().toString();
            // newBuilder keeps the path and any query parameters the caller already set, and the
            // parameters below are appended after them.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host());
            UUID.randomUUID().toString();
            // addQueryParameter appends rather than replaces, so a name the caller already set
            // would appear twice. A null value adds the name with no value.
            urlBuilder
                    .addQueryParameter("ad_version_code", AdConstant.VERSION_CODE)
                    .addQueryParameter("ad_version_name", "1.0.7")
                    .addQueryParameter("version_name", GlobalConfig.getVerName(AdTool.getAdTool().getContext()))
                    .addQueryParameter("version_code", String.valueOf(GlobalConfig.getVerCode(AdTool.getAdTool().getContext())))
                    .addQueryParameter("channel_name", AdTool.getAdTool().getChannel())
                    .addQueryParameter("box_pkg_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()))
                    .addQueryParameter("os_version", GlobalConfig.getSystemVersion())
                    .addQueryParameter("network_type", NetworkUtil.getNetWorkType(AdTool.getAdTool().getContext()))
                    .addQueryParameter("oaid", AdTool.getAdTool().getOaid())
                    .addQueryParameter("device_type", "4")
                    .addQueryParameter("session_id", BoxTracker.getSessionId())
                    .addQueryParameter("device_id", AdTool.getAdTool().getDeviceId())
                    .addQueryParameter("device_brand", GlobalConfig.getBrand())
                    .addQueryParameter("device_model", GlobalConfig.getModel())
                    .addQueryParameter("device_make", GlobalConfig.getMake())
                    .addQueryParameter("android_id", GlobalConfig.getAndroidId(AdTool.getAdTool().getContext()))
                    .addQueryParameter("latitude", AdTool.getAdTool().getLatitude())
                    .addQueryParameter("longitude", AdTool.getAdTool().getLongitude())
                    .addQueryParameter("accuracy", AdTool.getAdTool().getAccuracy())
                    .addQueryParameter("geo_time", AdTool.getAdTool().getGeoTime())
                    .addQueryParameter("platform", "android");

            // The method and body are carried over unchanged; only the URL differs from the
            // incoming request.
            Request request1 = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(urlBuilder.build())
                    .build();
            L.e("request url = " + urlBuilder.build().url());

            // The check reads the caller's original URL, so req_from and sd_slot_id must come from
            // the caller. A req_from of 2, compared without regard to case, marks a splash
            // request.
            if (request.url().queryParameter("req_from") != null
                    && request.url().queryParameter("req_from").equalsIgnoreCase("2")) { //splash ad req
                try {
                    // For example, if getSlotTimeout returns 3000 for the parsed slot, this call
                    // gets 3000 ms connect and read timeouts instead of the client's 10000 ms.
                    long slotId = Integer.parseInt(request.url().queryParameter("sd_slot_id"));
                    int requestTimeOut = (int) AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
                    L.e(slotId + " splash ad request use timeout " + requestTimeOut);
                    return chain.withConnectTimeout(requestTimeOut, TimeUnit.MILLISECONDS)
                            .withReadTimeout(requestTimeOut, TimeUnit.MILLISECONDS)
                            .proceed(request1);
                } catch (Exception e) {
                    // A missing or non-numeric sd_slot_id, or a failed timeout lookup, falls back
                    // to the client's default timeouts. The catch also covers proceed, so a splash
                    // call that throws under the short timeout is sent again with the defaults.
                    return chain.proceed(request1);
                }

            }
            return chain.proceed(request1);
        }
    }

    /**
     * Compresses request bodies with gzip and marks them with Content-Encoding: gzip. Requests
     * with no body, or with any Content-Encoding already set, pass through untouched, so nothing
     * is compressed twice.
     */
    final class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // Returning -1 tells OkHttp the length is unknown, so the body is sent without
                    // a Content-Length header.
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without it the receiver would
                    // get a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * addHeader appends rather than replaces, so a header the caller already set is sent alongside
     * these. The User-Agent is fetched from GlobalConfig on every request.
     */
    class HttpHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request newRequest = request.newBuilder()
                    .addHeader("User-Agent", GlobalConfig.getValidUA(AdTool.getAdTool().getContext()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(newRequest);
        }
    }
}
