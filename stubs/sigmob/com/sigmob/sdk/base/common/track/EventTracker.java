// Stand-in for the Sigmob ad SDK event tracker: keeps the reported points in memory.
package com.sigmob.sdk.base.common.track;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void report(BaseAdUnit adUnit, String eventType, int adType, String placementId, String category, Map<String, String> body) {
        Map<String, String> event = new HashMap<>();
        if (body != null) {
            event.putAll(body);
        }
        event.put("event_type", eventType);
        event.put("ad_type", String.valueOf(adType));
        event.put("category", category);
        if (placementId != null) {
            event.put("placement_id", placementId);
        }
        if (adUnit != null) {
            event.put("request_id", adUnit.getRequest_id());
            event.put("crid", adUnit.getCrid());
        }
        events.add(event);
    }
}
