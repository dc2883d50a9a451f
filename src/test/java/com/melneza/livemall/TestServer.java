package com.melneza.livemall;

import com.melneza.backend.BackendServer;
import com.melneza.retrofithttp.ServerSetting;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until a view showing text is on screen under root (network replies arrive on OkHttp threads). */
    public static View waitText(View root, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
            idle();
        }
        throw new AssertionError("no view shows " + text);
    }

    public static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
