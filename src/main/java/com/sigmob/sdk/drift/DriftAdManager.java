/*
 * Drives one drift ad placement through request, asset load, show, impression, click and close,
 * and relays each stage to a DriftAdListener. loadAd sends the request with this manager as the
 * AdLoadListener. onAdResponse stores the returned unit and passes it to a DriftRenderer, which
 * was built with this manager as its lifecycle listener. onLoadSuccess creates the DriftAdSession
 * that show() requires. Most stages also send a tracking event. Listener callbacks are posted to
 * the main looper, except the synchronous ones in the constructor and show().
 */
package com.sigmob.sdk.drift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdLifecycleListener;
import com.sigmob.sdk.base.common.Constants;
import com.sigmob.sdk.base.common.SDKConfig;
import com.sigmob.sdk.base.common.logging.SigmobLog;
import com.sigmob.sdk.base.common.track.EventTracker;
import com.sigmob.sdk.base.common.track.PointCategory;
import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.base.network.AdLoadListener;
import com.sigmob.sdk.base.network.AdRequestSender;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields stay null after a rejected construction, and adUnit and session stay null until a load
 * succeeds; the public methods branch on these nulls.
 */
public final class DriftAdManager implements AdLoadListener, AdLifecycleListener {
    private Context context;

    /**
     * Read inside posted runnables and null-checked there, so a null listener silently drops every
     * callback.
     */
    DriftAdListener listener;

    String placementId;

    /**
     * Bound to the main looper so that posted listener callbacks run on the main thread, whichever
     * thread the network or download callback arrives on.
     */
    private Handler handler;

    /**
     * Set by onAdResponse and cleared by clear(); show, onAdShow, onLoadSuccess and onAdClose read
     * this field rather than their own argument.
     */
    private BaseAdUnit adUnit;

    private DriftRenderer renderer;

    /**
     * Created only in onLoadSuccess; show() refuses to run without it.
     */
    private DriftAdSession session;

    /**
     * An empty placement id or a null context is reported straight to the listener on the caller's
     * thread and leaves every field unset, so a later show() reports ERROR_SIGMOB_AD_PLAY.
     */
    public DriftAdManager(Context context, String placementId, final DriftAdListener listener) {
        if (TextUtils.isEmpty(placementId)) {

            SigmobLog.e("placement is empty");
            if (listener != null) {
                listener.onDriftAdError(SigmobError.ERROR_SIGMOB_REQUEST, placementId);
            }
            return;
        }
        if (context == null) {
            SigmobLog.e("context is null");
            if (listener != null) {
                listener.onDriftAdError(SigmobError.ERROR_SIGMOB_REQUEST, placementId);
            }
            return;
        }
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.renderer = new DriftRenderer(this);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Logs at once but posts the listener call, so the error reaches the listener on the main
     * thread after the current callback returns.
     */
    private void postError(final SigmobError error, final String placementId) {
        SigmobLog.d("onDriftError: " + error + " :placementId: " + placementId);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDriftAdError(error, placementId);
                        }
                    }
                }
        );
    }

    /**
     * Sends the endpoint as "category" and the numeric code as "sub_category", along with the
     * message text; the unit may be null when no ad was returned.
     */
    private void trackError(String end_point, BaseAdUnit adUnit, int errorCode, String errorMsg) {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> errorBody = new HashMap<String, String>();
        errorBody.put("category", end_point);
        errorBody.put("sub_category", String.valueOf(errorCode));
        errorBody.put("error_message", errorMsg);

        tracker.report(adUnit, "9", 3, null, end_point, errorBody);
    }

    /**
     * "sub_category" is added only when a category is given; "1" and "0" mark success and failure
     * on the respond and load-end events.
     */
    private void trackEvent(String category, String end_point, BaseAdUnit adUnit, String placementId) {
        EventTracker tracker = EventTracker.getInstance();
        Map<String, String> errorBody = new HashMap<String, String>();
        if (category != null) {
            errorBody.put("sub_category", category);
        }
        errorBody.put(Constants.AD_TYPE, "3");
        errorBody.put("platform", "sigmob");
        errorBody.put("placement_id", placementId);

        tracker.report(adUnit, "5", 3, placementId, end_point, errorBody);
    }

    /**
     * All four fields must be set, which means a response arrived and its load succeeded since the
     * last clear(). The show is recorded before the renderer starts showing.
     */
    public void show() {

        if (session != null && adUnit != null && context != null && renderer != null) {
            session.recordShow(context, 0, adUnit);
            renderer.show(context, adUnit);
        } else {
            if (listener != null) {
                listener.onDriftAdError(SigmobError.ERROR_SIGMOB_AD_PLAY, placementId);
            }
        }
    }

    public void handleClick(Context context, String url) {

        // The click is tracked even with no ad unit, but the listener hears of it only while a
        // unit is stored.
        trackEvent(null, "click", adUnit, placementId);

        if (adUnit != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdClick(placementId);
                    }
                }
            });
        }

    }

    @Override
    public void onLoadStart(BaseAdUnit adUnit) {
        // The placement id comes from the ad unit's own slot id, not from the manager's field.
        trackEvent(null, "loadstart", adUnit, adUnit.getadslot_id());
    }

    @Override
    public void onAdResponse(final BaseAdUnit adUnit, LoadAdRequest request) {
        trackEvent("1", PointCategory.RESPOND.getValue(), adUnit, placementId);
        // Stored before renderer.load, so lifecycle callbacks raised during loading can already
        // read this.adUnit.
        this.adUnit = adUnit;
        Map<String, Object> localExtras = new HashMap<String, Object>();
        localExtras.put("AD_UNIT_KEY", adUnit);
        // The request id's int hash is widened to long, so a hash of -5 becomes -5L rather than a
        // large positive value.
        localExtras.put("broadcastIdentifier", (long) adUnit.getRequest_id().hashCode());
        renderer.load(context, localExtras, adUnit);

    }

    @Override
    public void onLoadFailed(final BaseAdUnit adUnit, String local_failure_urls) {

        // Every asset failure reaches the listener as ERROR_SIGMOB_FILE_DOWNLOAD, and the failing
        // URLs become the tracked error message.
        trackEvent("0", PointCategory.LOADEND.getValue(), adUnit, adUnit.getadslot_id());

        trackError(PointCategory.LOADEND.getValue(), adUnit, SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(), local_failure_urls);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdError(SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD, placementId);
                }
            }
        });

    }

    @Override
    public void onAdRequestFailed(SigmobError errorCode, String failedUrls, LoadAdRequest request) {

        // No ad unit exists on a request failure, so both events are tracked with a null unit.
        trackError(PointCategory.RESPOND.getValue(), null, errorCode.getErrorCode(), failedUrls);
        trackEvent("0", PointCategory.RESPOND.getValue(), null, placementId);

        // The posted error carries the placement id taken from the request instead of the
        // manager's field.
        this.postError(errorCode, request.getPlacementId());
    }

    /**
     * Returns null before construction completes, and otherwise whatever file the renderer last
     * stored.
     */
    public File getCachedFile() {
        if (renderer != null) {
            return renderer.getCachedFile();
        }

        return null;
    }

    @Override
    public void onLoadSuccess(BaseAdUnit adUnit) {
        // The session is built from the unit stored in onAdResponse, not from this callback's
        // argument.
        session = DriftAdSession.create(this.adUnit);

        trackEvent("1", "loadend", adUnit, adUnit.getadslot_id());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdLoaded(placementId);
                }
            }
        });
    }

    public void loadAd() {
        trackEvent(PointCategory.INIT.getValue(), PointCategory.REQUEST.getValue(), null, placementId);

        // A fresh request id is generated before it is read, so each loadAd call sends a new id.
        ClientMetadata.refreshRequestId();
        String requestId = ClientMetadata.getRequestId();
        LoadAdRequest loadAdRequest = new LoadAdRequest(requestId, placementId, 3, null, null);
        AdRequestSender.send(SDKConfig.sharedInstance().getAdsUrl(), loadAdRequest, this);
    }

    @Override
    public void onAdShow(BaseAdUnit adUnit) {

        // The impression is recorded only when a session exists, but the listener is notified
        // either way.
        if (session != null) {
            session.recordImpression(context, 0, this.adUnit);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriftAdImpr(placementId);
                }
            }
        });
    }

    /**
     * Only the unit and session are dropped, so show() fails until the next successful load. The
     * renderer and its cached file are kept.
     */
    public void clear() {

        this.adUnit = null;
        this.session = null;

    }

    @Override
    public void onAdClick(BaseAdUnit adUnit) {

    }

    /**
     * Only tracks the event; no listener callback follows.
     */
    public void reportDriftClose() {

        trackEvent(null, "close_drift", adUnit, placementId);
    }

    @Override
    public void onAdClose(BaseAdUnit adUnit) {
        // Once clear() has run, a close neither tracks an event nor notifies the listener.
        if (this.adUnit != null) {

            trackEvent(null, "close", this.adUnit, this.adUnit.getadslot_id());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdClosed(placementId);
                    }
                }
            });
        }
    }
}
