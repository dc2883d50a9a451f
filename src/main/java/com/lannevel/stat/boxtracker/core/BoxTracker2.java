/*
 * Records analytics entries in one bounded in-memory list: the report, log, custom, event and page
 * calls all go through record with a different event_type, and record merges the global params,
 * the caller's params and fixed keys into a new map. init seeds the global params, and entries
 * recorded before it runs carry none of its values. The page methods share currentPage and
 * pageResumeTime under the class lock, which pairs each resume with the next pause.
 */
package com.lannevel.stat.boxtracker.core;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's analytics log: events and page stays with the global params, kept in memory (the
 * newest 1000). No upload address is part of this build.
 */
public class BoxTracker2 {

    private static final int MAX_EVENTS = 1000;
    private static final Map<String, String> globalParams = Collections.synchronizedMap(new HashMap<String, String>());
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Path of the page last resumed; a pause before any resume records page as null, and a pause
     * does not clear it.
     */
    private static String currentPage;
    /**
     * Resume time in ms, where 0 means no open stay; onPagePause resets it, so a second pause in a
     * row adds no duration.
     */
    private static long pageResumeTime;

    /**
     * Puts the device and app values into the global params.
     */
    public static void init(Context context) {
        globalParams.put("session_id", sessionId);
        globalParams.put("os_version", Build.VERSION.RELEASE);
        globalParams.put("device_brand", Build.BRAND);
        globalParams.put("device_model", Build.MODEL);
        if (context != null) {
            globalParams.put("package_name", context.getPackageName());
        }
    }

    public static Map<String, String> getGlobalParams() {
        return globalParams;
    }

    public static void reportEvent(String eventName, Map<String, String> params) {
        record(eventName, "report", params);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        record(eventName, "log", params);
    }

    public static void logCustom(Map<String, String> params) {
        record("custom", "custom", params);
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        record(eventName, "event", params);
    }

    public static synchronized void onPageResume(String pagePath, Map<String, String> params) {
        currentPage = pagePath;
        pageResumeTime = System.currentTimeMillis();
        Map<String, String> page = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        page.put("page", pagePath);
        record("page_resume", "page", page);
    }

    /**
     * Ends the stay on the page last resumed and records its duration.
     */
    public static synchronized void onPagePause(Map<String, String> params) {
        Map<String, String> page = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        page.put("page", currentPage);
        // Example: a resume at 10000 ms and a pause at 12500 ms give duration "2500".
        if (pageResumeTime > 0) {
            page.put("duration", String.valueOf(System.currentTimeMillis() - pageResumeTime));
        }
        pageResumeTime = 0;
        record("page_pause", "page", page);
    }

    /** A copy of the recorded events, oldest first. */
    public static List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * Keys are written in the order globals, params, then event_name, event_type and time, so the
     * fixed keys overwrite same-named params; time is taken here, not when the caller built the
     * params.
     */
    private static void record(String eventName, String type, Map<String, String> params) {
        Map<String, String> event = new HashMap<>();
        synchronized (globalParams) {
            event.putAll(globalParams);
        }
        if (params != null) {
            event.putAll(params);
        }
        event.put("event_name", eventName);
        event.put("event_type", type);
        event.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (events) {
            // The list never passes 1000: at the cap, the oldest entry at index 0 is removed
            // before the append.
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
    }
}
