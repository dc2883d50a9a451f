package com.lannevel.adx.sdk.base.helper;

import okhttp3.Request;
import okhttp3.RequestBody;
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

    public static final int READ_TIMEOUT = 10000;
    public static final int TIMEOUT = 10000;
    
    public AdInterface httpInterface;

    private OkHttpClient okHttpClient;

    public static HttpHelper getInstance() {
        return RetrofitHolder.instance;
    }

    private static class RetrofitHolder {
        public static HttpHelper instance = new HttpHelper();
    }

    private HttpHelper() {
        initOkHttpClient();
        initRetrofit();
    }

    private void initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .a(okHttpClient)
                .a("http://api.example/")
                .a();
        httpInterface = retrofit.a(AdInterface.class);
    }

    private void initOkHttpClient() {
        if (okHttpClient != null) {
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .a(TIMEOUT, TimeUnit.MILLISECONDS)
                .b(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .a(new GzipRequestInterceptor())
                .a(new UrlParamsInterceptor())
                .a(new HttpHeaderInterceptor())
                .c(true);

        //normal log print
        if (AdTool.getAdTool().isDebug()) {
            builder.a(new HttpLoggingInterceptor().a(HttpLoggingInterceptor.Level.BODY));
        }

        okHttpClient = builder.a();
    }

    private class UrlParamsInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.a();
            request.a().a().getPath();
            long timeMillis = System.currentTimeMillis();
            String sign = "" + ((timeMillis / 1000) + 300);
            HttpUrl httpUrl = request.a();
            String url = httpUrl.a().toString();
            HttpUrl.Builder urlBuilder = httpUrl.p()
                    .a(httpUrl.c())
                    .d(httpUrl.g());
            UUID.randomUUID().toString();
            urlBuilder
                    .a("ad_version_code", AdConstant.VERSION_CODE)
                    .a("ad_version_name", "1.0.7")
                    .a("version_name", GlobalConfig.getVerName(AdTool.getAdTool().getContext()))
                    .a("version_code", String.valueOf(GlobalConfig.getVerCode(AdTool.getAdTool().getContext())))
                    .a("channel_name", AdTool.getAdTool().getChannel())
                    .a("box_pkg_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()))
                    .a("os_version", GlobalConfig.getSystemVersion())
                    .a("network_type", NetworkUtil.getNetWorkType(AdTool.getAdTool().getContext()))
                    .a("oaid", AdTool.getAdTool().getOaid())
                    .a("device_type", "4")
                    .a("session_id", BoxTracker.getSessionId())
                    .a("device_id", AdTool.getAdTool().getDeviceId())
                    .a("device_brand", GlobalConfig.getBrand())
                    .a("device_model", GlobalConfig.getModel())
                    .a("device_make", GlobalConfig.getMake())
                    .a("android_id", GlobalConfig.getAndroidId(AdTool.getAdTool().getContext()))
                    .a("latitude", AdTool.getAdTool().getLatitude())
                    .a("longitude", AdTool.getAdTool().getLongitude())
                    .a("accuracy", AdTool.getAdTool().getAccuracy())
                    .a("geo_time", AdTool.getAdTool().getGeoTime())
                    .a("platform", "android");

            Request request1 = request.f()
                    .a(request.b(), request.d())
                    .a(urlBuilder.c())
                    .d();
            L.e("request url = " + urlBuilder.c().a());

            if (request.a().c("req_from") != null
                    && request.a().c("req_from").equalsIgnoreCase("2")) { //splash ad req
                try {
                    long slotId = Integer.parseInt(request.a().c("sd_slot_id"));
                    int requestTimeOut = (int) AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
                    L.e(slotId + " splash ad request use timeout " + requestTimeOut);
                    return chain.a(requestTimeOut, TimeUnit.MILLISECONDS)
                            .b(requestTimeOut, TimeUnit.MILLISECONDS)
                            .a(request1);
                } catch (Exception e) {
                    return chain.a(request1);
                }

            }
            return chain.a(request1);
        }
    }

    final class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.a();
            if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
                return chain.a(originalRequest);
            }
            Request compressedRequest = originalRequest.f()
                    .a("Content-Encoding", "gzip")
                    .a(originalRequest.b(), originalRequest.d())
                    .d();
            return chain.a(compressedRequest);
        }

        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }

    class HttpHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.a();
            Request newRequest = request.f()
                    .b("User-Agent", GlobalConfig.getValidUA(AdTool.getAdTool().getContext()))
                    .b("Accept-Charset", "UTF-8")
                    .b("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .b("Connection", "keep-alive")
                    .b("Accept", "*/*")
                    .d();
            return chain.a(newRequest);
        }
    }
}
