// Stand-in for the Sigmob ad SDK load request.
package com.sigmob.sdk.base.models;

public class LoadAdRequest {

    private final String requestId;
    private final String placementId;
    private final int adType;
    private final String lastCampid;
    private final String lastCrid;

    public LoadAdRequest(String requestId, String placementId, int adType, String lastCampid, String lastCrid) {
        this.requestId = requestId;
        this.placementId = placementId;
        this.adType = adType;
        this.lastCampid = lastCampid;
        this.lastCrid = lastCrid;
    }

    public String getPlacementId() {
        return placementId;
    }
}
