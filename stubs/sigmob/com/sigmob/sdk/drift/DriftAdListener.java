// Stand-in for the Sigmob ad SDK drift ad listener.
package com.sigmob.sdk.drift;

import com.sigmob.sdk.base.models.SigmobError;

/**
 * Results of one drift ad placement, delivered on the main thread by DriftAdManager.
 */
public interface DriftAdListener {

    void onDriftAdError(SigmobError error, String placementId);

    void onDriftAdClick(String placementId);

    void onDriftAdLoaded(String placementId);

    void onDriftAdImpr(String placementId);

    void onDriftAdClosed(String placementId);
}
