// Stand-in for the Pangle (ByteDance/CSJ) ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private String imageUrl;

    /**
     * Always null here, since nothing sets imageUrl; Pangle's image carries its URL.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
