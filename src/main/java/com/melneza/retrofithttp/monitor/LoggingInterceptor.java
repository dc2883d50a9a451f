/*
 * Wraps each HTTP call to log its request and response lines when debug logging is on, and to time
 * chain.proceed. The URL, status code and elapsed milliseconds of every call go to a
 * MonitorUploader, which samples and stores them. A call that throws is recorded with code -1 and
 * the exception is rethrown.
 */
package com.melneza.retrofithttp.monitor;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Connection;
import okhttp3.Interceptor;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    /**
     * Each interceptor instance owns its own uploader, but every uploader writes to the same named
     * preference files.
     */
    private MonitorUploader monitor = new MonitorUploader();

    private static void log(String message) {
        if(GlobalConfig.debug)
            LogUtil2.log("HttpMonitor", message);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        Connection connection = chain.connection();

        // connection is null when this runs as an application interceptor, so the protocol is then
        // left off the line.
        log(String.format("--> %s %s%s", request.method(), request.url(), (connection != null ? " " + connection.protocol() : "")));
        log("thread id=" + Thread.currentThread().getId());

        long timeBegin = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        }catch (Exception e){
            log("<-- HTTP FAILED: " + e);
            long duration = System.currentTimeMillis() - timeBegin;
            // -1 marks a call that produced no response, so failures stay apart from real status
            // codes.
            int code = -1;
            monitor.addRecord(new MonitorUploader.RequestRecord(request.url().toString(),code,duration));
            // Rethrowing keeps the failure visible to the caller after it has been recorded.
            throw e;
        }
        if(response != null) {
            long duration = System.currentTimeMillis() - timeBegin;
            int code = response.code();
            monitor.addRecord(new MonitorUploader.RequestRecord(request.url().toString(),code,duration));
            log(String.format("<-- %s%s %s (%sms", response.code(), response.message().isEmpty() ? "" : ' ' + response.message(), response.request().url(), duration));
        }
        return response;
    }
}
