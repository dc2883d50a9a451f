// Stand-in for the NetEase NELivePlayer SDK statistics settings (same package as the StatisticsManager source file).
package com.netease.neliveplayer.proxy.statistics;

public class StatisticsConfig {
    public int bufferSize = 10;
    public boolean globalDisabled;
    /** The SDK's report address; sent to the backend stand-in when livemall.server is set. */
    public String url = (System.getProperty("livemall.server") != null ? System.getProperty("livemall.server")
            : "https://statistic.live.example") + "/statics/report/player/quality";
    public String thirdUserId;
    public UploadCallback uploadCallback;

    public interface UploadCallback {
        void onDataUpload(String url, String data);
    }
}
