// Stand-in for the Meiqia customer-service SDK image loader holder.
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {

    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }
}
