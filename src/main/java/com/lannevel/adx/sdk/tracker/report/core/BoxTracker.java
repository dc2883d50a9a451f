/*
 * Collects analytics events in a bounded in-memory list: onEvent merges the shared global params,
 * the caller's params and two fixed keys into a fresh map and appends it, dropping the oldest
 * entry once 1000 are held. Callers fill the global params through the live map from
 * getGlobalParams, and getEvents hands out snapshots.
 */
package com.lannevel.adx.sdk.tracker.report.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The ad SDK's event log: one session id a process, the global params every event carries, and
 * the recorded events in memory (the newest 1000). No upload address is part of this SDK build.
 */
public class BoxTracker {

    private static final int MAX_EVENTS = 1000;
    private static final String sessionId = UUID.randomUUID().toString();
    private static final Map<String, String> globalParams = Collections.synchronizedMap(new HashMap<String, String>());
    private static final List<Map<String, String>> events = new ArrayList<>();

    public static Map<String, String> getGlobalParams() {
        return globalParams;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        // Later puts win: caller params override globals, and event_name and session_id override
        // both, so a param named event_name is replaced.
        Map<String, String> event = new HashMap<>();
        // Iterating a synchronizedMap needs its lock held, so other threads' puts wait while
        // putAll copies.
        synchronized (globalParams) {
            event.putAll(globalParams);
        }
        if (params != null) {
            event.putAll(params);
        }
        event.put("event_name", eventName);
        event.put("session_id", sessionId);
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }

    /** A copy of the recorded events, oldest first. */
    public static List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
