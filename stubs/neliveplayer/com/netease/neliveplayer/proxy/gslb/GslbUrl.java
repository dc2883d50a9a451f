// Stand-in for the NetEase NELivePlayer SDK GSLB url entry.
package com.netease.neliveplayer.proxy.gslb;

public class GslbUrl {
    public int priority;
    public long time;
    public String url;
    public String cdnType;
}
