// Stand-in for the Meiqia customer-service SDK image loader base.
package com.meiqia.meiqiasdk.imageloader;

public abstract class MQImageLoader {
}
