package com.melneza.livemall;

import com.melneza.backend.BackendServer;
import com.melneza.retrofithttp.ServerSetting;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per JVM and points the app at it through the livemall.server
 * property. Tests read SMS codes, mark orders paid or reset the state through {@link #get()}.
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    /** Starts the stand-in if needed, sets livemall.server and returns it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        return server;
    }

    public static BackendServer get() {
        return start();
    }

    /** Starts it and puts its state back to seed.json. */
    public static BackendServer fresh() {
        BackendServer s = start();
        try {
            s.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    /** Runs the main looper until the app's callback has put a result in, at most 10 s. */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty(ServerSetting.PROPERTY);
    }
}
