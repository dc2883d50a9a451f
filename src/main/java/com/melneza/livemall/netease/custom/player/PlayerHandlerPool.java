package com.melneza.livemall.netease.custom.player;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Background handlers for player work, one thread per name until it is released.
 */
public class PlayerHandlerPool {

    private static PlayerHandlerPool instance;

    private final Map<String, HandlerThread> threads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    public static synchronized PlayerHandlerPool getInstance() {
        if (instance == null) {
            instance = new PlayerHandlerPool();
        }
        return instance;
    }

    public synchronized Handler obtainHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            threads.put(name, thread);
            handlers.put(name, handler);
        }
        return handler;
    }

    /**
     * Lets the work already posted finish, then ends the thread.
     */
    public synchronized void releaseHandler(String name) {
        handlers.remove(name);
        HandlerThread thread = threads.remove(name);
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
