// Stand-in for the Sigmob ad SDK adapter base: checks the ad unit, then lets the subclass load its resources.
package com.sigmob.sdk.base.common;

import android.content.Context;

import com.sigmob.sdk.base.models.BaseAdUnit;

import java.util.Map;

public abstract class BaseAdAdapter {

    protected AdLifecycleListener lifecycleListener;
    protected BaseAdUnit adUnit;
    protected long broadcastIdentifier;

    protected BaseAdAdapter(AdLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void invalidate() {
        adUnit = null;
    }

    protected abstract void loadResources(Context context, AdLifecycleListener listener);

    protected abstract boolean isValidAdUnit(BaseAdUnit adUnit);

    public void show(Context context, BaseAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void load(Context context, Map<String, Object> localExtras, BaseAdUnit adUnit) {
        this.adUnit = adUnit;
        Object id = localExtras == null ? null : localExtras.get("broadcastIdentifier");
        if (id instanceof Long) {
            broadcastIdentifier = (Long) id;
        }
        if (adUnit != null && isValidAdUnit(adUnit)) {
            loadResources(context, lifecycleListener);
        } else if (lifecycleListener != null) {
            lifecycleListener.onLoadFailed(adUnit, null);
        }
    }
}
