/*
 * Builds the app's single OkHttp client and Retrofit instance on first use and hands out Retrofit
 * proxies for endpoint interfaces, cached per interface. Each request passes ServerSetting first,
 * then an interceptor that adds the common headers and reports start, end, status and duration to
 * the static event listener, and then LoggingInterceptor. forProduct makes another manager over a
 * copy of that client with one more interceptor. Retrofit posts its callbacks to the main looper.
 */
package com.melneza.retrofithttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.melneza.retrofithttp.monitor.LoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    /**
     * Retrofit needs a base URL ending in a slash; the ApiService endpoints give full URLs, and
     * Retrofit uses those in its place.
     */
    private static final String BASE_URL = "https://api.mall.example/";

    private static volatile HttpManager instance;
    /**
     * The field is static, so a listener set through any manager, including one from forProduct,
     * applies to every request of every manager.
     */
    private static volatile HttpEventListener eventListener;

    private final OkHttpClient client;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /**
     * This is built in the constructor, so each manager, including each one forProduct returns,
     * has its own ApiService proxy.
     */
    public final ApiService apiService;

    private HttpManager(OkHttpClient client) {
        this.client = client;
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by default on a device.
                .callbackExecutor(new Executor() {
                    // The handler is created once per manager, and every callback is posted
                    // through it.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        apiService = create(ApiService.class);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized read see a fully built
     * manager, and the second check inside the lock stops two threads from both building one.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(buildClient());
                }
            }
        }
        return instance;
    }

    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new ServerSetting())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        CommonHeaders.addTo(builder);
                        Request request = builder.build();
                        // The listener is read once into a local, so the start and the end of this
                        // request reach the same listener even if another one is set meanwhile.
                        HttpEventListener listener = eventListener;
                        if (listener != null) {
                            listener.onRequestStart(request);
                        }
                        long begin = System.currentTimeMillis();
                        Response response;
                        try {
                            response = chain.proceed(request);
                        } catch (IOException e) {
                            if (listener != null) {
                                listener.onRequestEnd(request, -1, System.currentTimeMillis() - begin);
                            }
                            throw e;
                        }
                        if (listener != null) {
                            listener.onRequestEnd(request, response.code(), System.currentTimeMillis() - begin);
                        }
                        return response;
                    }
                })
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Proxies are cached per interface class, so repeated calls for the same interface return
        // the same object.
        Object api = services.get(service);
        if (api == null) {
            api = retrofit.create(service);
            services.put(service, api);
        }
        return (T) api;
    }

    /**
     * The same client, but every request also carries the header product_name.
     */
    public HttpManager forProduct(final String productName) {
        // With no product name, the shared manager itself is returned.
        if (productName == null) {
            return this;
        }
        // newBuilder copies the shared client's settings and interceptors, and this one is added
        // after them, so ServerSetting, the listener and the logger see each request before
        // product_name is set. Each call builds a new manager with its own Retrofit instance and
        // service cache.
        return new HttpManager(client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // header() replaces any product_name value the request already has.
                        return chain.proceed(chain.request().newBuilder()
                                .header("product_name", productName)
                                .build());
                    }
                })
                .build());
    }

    public void setEventListener(HttpEventListener listener) {
        eventListener = listener;
    }
}
