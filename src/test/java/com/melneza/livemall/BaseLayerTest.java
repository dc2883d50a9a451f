package com.melneza.livemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melneza.baseutils.AppContext;
import com.melneza.retrofithttp.ApiService;
import com.melneza.retrofithttp.CommonHeaders;
import com.melneza.retrofithttp.HttpCallback2;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import com.melneza.retrofithttp.net.RspModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void applicationFromManifestStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BoxMallApplication);
        assertSame(RuntimeEnvironment.getApplication(), BoxMallApplication.getHostContext());
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
    }

    @Test
    public void serverSettingRewritesHostOnly() throws Exception {
        final List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/live/ranking_list", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("yid"));
                byte[] body = "{\"code\":1}".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("livemall.server", "http://127.0.0.1:" + server.getAddress().getPort());
        CommonHeaders.put("yid", "y42");
        final String[] result = new String[1];
        try {
            HttpManager.getInstance().create(ApiService.class).getRankingList("7", "daily").enqueue(new HttpCallback2() {
                @Override
                public void OnSucceed(String body) {
                    result[0] = body;
                }

                @Override
                public void OnFailed(int code, String msg) {
                    result[0] = "failed " + code + " " + msg;
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (result[0] == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty("livemall.server");
            CommonHeaders.remove("yid");
            server.stop(0);
        }
        assertEquals("{\"code\":1}", result[0]);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).endsWith("?live_owner_id=7&scope=daily y42"));
    }

    @Test
    public void netDataCallbackSplitsOnCode() {
        final List<String> calls = new ArrayList<>();
        NetDataCallback<String> cb = new NetDataCallback<String>() {
            @Override
            protected void success(String data) {
                calls.add("success " + data);
            }

            @Override
            protected void fail(int code, String msg) {
                calls.add("fail " + code + " " + msg);
            }

            @Override
            protected void error(String msg, boolean retryable) {
                calls.add("error " + retryable);
            }

            @Override
            protected void complete() {
                calls.add("complete");
            }
        };
        cb.onResponse(null, Response.success(envelope("{\"code\":1,\"message\":\"ok\",\"data\":\"d\"}")));
        cb.onResponse(null, Response.success(envelope("{\"code\":0,\"message\":\"未登录\"}")));
        cb.onResponse(null, Response.<RspModel<String>>success(null));
        cb.onFailure(null, new IOException("offline"));
        assertEquals("[success d, complete, fail 0 未登录, complete, error true, complete, error true, complete]",
                calls.toString());
    }

    private static RspModel<String> envelope(String json) {
        return new Gson().fromJson(json, new TypeToken<RspModel<String>>() { }.getType());
    }
}
