// Stand-in for the NetEase NELivePlayer SDK player state read by the statistics proxy.
package com.netease.neliveplayer;

public class NEPlayer {
    public int videoWidth;
    public int videoHeight;
    public String sessionId;
    public String sdkVersion;
    public String origPullUrl;
    public String pullUrl;
    public String cdnType;
    public long createTime;
    public boolean hardware;
    public long firstScreenTime;
    public long gslbDuration;
    public long netConnectDuration;
    public long parseStreamDuration;
    public long receiveFirstPktDuration;
    public long firstPicRenderDuration;
    public int connectStats;
    public int finishReason;
}
