// Stand-in for youth banner 1.4 (com.youth.banner:banner), BannerConfig.
package com.youth.banner;

/**
 * Holds only two of the library's indicator styles; CIRCLE_INDICATOR and the title styles are
 * absent.
 */
public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int NUM_INDICATOR = 2;
}
