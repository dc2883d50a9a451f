// Stand-in for the Sigmob ad SDK request callback.
package com.sigmob.sdk.base.network;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;

public interface AdLoadListener {
    void onAdResponse(BaseAdUnit adUnit, LoadAdRequest request);

    void onAdRequestFailed(SigmobError error, String failedUrls, LoadAdRequest request);
}
