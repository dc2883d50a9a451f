// Stand-in for the NetEase NELivePlayer SDK auto-retry settings.
package com.netease.neliveplayer.sdk.model;

public class NEAutoRetryConfig {
    public int count;
    public long delayDefault;
    public OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry(int count, int delay);
    }
}
