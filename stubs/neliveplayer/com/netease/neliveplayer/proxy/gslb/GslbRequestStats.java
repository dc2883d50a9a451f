// Stand-in for the NetEase NELivePlayer SDK GSLB request timings.
package com.netease.neliveplayer.proxy.gslb;

public class GslbRequestStats {
    public String requestId;
    public long userRequest;
    public long httpStart;
    public long httpEnd;
    public boolean localSortEnable;
    public long localSortEnd;
    public int httpStatusCode;
    public int errorCode;
    public boolean resultDiffFromServer;
}
