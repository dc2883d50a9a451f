// Stand-in for the Sigmob ad SDK ad unit (one filled ad).
package com.sigmob.sdk.base.models;

import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;

import java.io.Serializable;

public class BaseAdUnit implements Serializable {

    private String adslot_id;
    private String request_id;
    private String crid;
    private MaterialMeta material;

    public String getadslot_id() {
        return adslot_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getRequestId() {
        return request_id;
    }

    public String getCrid() {
        return crid;
    }

    public MaterialMeta getMaterial() {
        return material;
    }
}
