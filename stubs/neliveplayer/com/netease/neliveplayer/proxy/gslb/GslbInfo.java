// Stand-in for the NetEase NELivePlayer SDK GSLB (server selection) result.
package com.netease.neliveplayer.proxy.gslb;

public class GslbInfo {
    public GslbRequestStats requestStats;
    public GslbUrls urls;
}
