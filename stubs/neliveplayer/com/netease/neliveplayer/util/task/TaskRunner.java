// Stand-in for the NetEase NELivePlayer SDK task runner: one background thread a named queue.
package com.netease.neliveplayer.util.task;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

public class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();
    private final Map<String, Handler> queues = new HashMap<>();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public synchronized Handler queue(String name) {
        Handler handler = queues.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            queues.put(name, handler);
        }
        return handler;
    }
}
