// Stand-in for the Meiqia customer-service SDK Glide 4 image loader.
package com.meiqia.meiqiasdk.imageloader;

public class MQGlideImageLoader4 extends MQImageLoader {
}
