// Stand-in for the NetEase NELivePlayer SDK statistics settings (same package as the held StatisticsManager).
package com.netease.neliveplayer.proxy.statistics;

public class StatisticsConfig {
    public int bufferSize = 10;
    public boolean globalDisabled;
    public String url;
    public String thirdUserId;
    public UploadCallback uploadCallback;

    public interface UploadCallback {
        void onDataUpload(String url, String data);
    }
}
