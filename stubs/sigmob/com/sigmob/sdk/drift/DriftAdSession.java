// Stand-in for the Sigmob ad SDK drift ad session (one loaded drift ad).
package com.sigmob.sdk.drift;

import android.content.Context;

import com.sigmob.sdk.base.common.Constants;
import com.sigmob.sdk.base.common.track.EventTracker;
import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * One loaded drift ad: records its show and its impression once each.
 */
final class DriftAdSession {

    private final BaseAdUnit adUnit;
    private boolean shown;
    private boolean impressed;

    private DriftAdSession(BaseAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    static DriftAdSession create(BaseAdUnit adUnit) {
        return new DriftAdSession(adUnit);
    }

    void recordShow(Context context, int position, BaseAdUnit unit) {
        if (shown) {
            return;
        }
        shown = true;
        track("show", position, unit);
    }

    void recordImpression(Context context, int position, BaseAdUnit unit) {
        if (impressed) {
            return;
        }
        impressed = true;
        track("impression", position, unit);
    }

    private void track(String category, int position, BaseAdUnit unit) {
        BaseAdUnit target = unit != null ? unit : adUnit;
        Map<String, String> body = new HashMap<String, String>();
        body.put(Constants.AD_TYPE, "3");
        body.put("position", String.valueOf(position));
        String placementId = target != null ? target.getadslot_id() : null;
        EventTracker.getInstance().report(target, "5", 3, placementId, category, body);
    }
}
