// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent): keeps events in memory.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events are kept only in a static in-memory list of at most 1000, dropping the oldest first. The
 * TalkingData SDK reports them to its service instead.
 */
public class TCAgent {

    private static final int MAX_EVENTS = 1000;
    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        onEvent(context, eventId, eventLabel, null);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, ?> params) {
        Event event = new Event();
        event.id = eventId;
        event.label = eventLabel;
        event.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        event.time = System.currentTimeMillis();
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }

    /** The events kept so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class Event {
        public String id;
        public String label;
        public Map<String, Object> params;
        public long time;
    }
}
