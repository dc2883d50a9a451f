package com.melneza.retrofithttp.monitor;

import b.aa;
import b.ac;
import b.i;
import b.u;

import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogUtil2;

import java.io.IOException;

public class LoggingInterceptor implements u {
    private MonitorUploader monitor = new MonitorUploader();

    private static void log(String message) {
        // Only the log output depends on GlobalConfig.debug; records are added either way.
        if(GlobalConfig.debug)
            LogUtil2.log("HttpMonitor", message);
    }

    @Override
    public ac intercept(u.a_2 chain) throws IOException {

        aa request = chain.a();

        i connection = chain.b();

        log(String.format("--> %s %s%s", request.b(), request.a(), (connection != null ? " " + connection.b() : "")));
        log("thread id=" + Thread.currentThread().getId());

        // Wall-clock milliseconds around the call; MonitorUploader marks 3000 ms or more as slow.
        long timeBegin = System.currentTimeMillis();
        ac response;
        try {
            response = chain.a(request);
        }catch (Exception e){
            log("<-- HTTP FAILED: " + e);
            long duration = System.currentTimeMillis() - timeBegin;
            // A failure is recorded with code -1 and the exception is rethrown, so callers still
            // see it.
            int code = -1;
            monitor.addRecord(new MonitorUploader.RequestRecord(request.a().toString(),code,duration));
            throw e;
        }
        if(response != null) {
            long duration = System.currentTimeMillis() - timeBegin;
            int code = response.b();
            monitor.addRecord(new MonitorUploader.RequestRecord(request.a().toString(),code,duration));
            log(String.format("<-- %s%s %s (%sms", response.b(), response.d().isEmpty() ? "" : ' ' + response.d(), response.a().a(), duration));
        }
        return response;
    }
}
