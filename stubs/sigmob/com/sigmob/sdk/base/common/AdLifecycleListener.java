// Stand-in for the Sigmob ad SDK ad lifecycle callback.
package com.sigmob.sdk.base.common;

import com.sigmob.sdk.base.models.BaseAdUnit;

public interface AdLifecycleListener {
    void onLoadStart(BaseAdUnit adUnit);

    void onLoadSuccess(BaseAdUnit adUnit);

    void onLoadFailed(BaseAdUnit adUnit, String failedUrls);

    void onAdShow(BaseAdUnit adUnit);

    void onAdClick(BaseAdUnit adUnit);

    void onAdClose(BaseAdUnit adUnit);
}
