// Stand-in for the Pangle (ByteDance/CSJ) ad SDK init settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String appId;

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            TTAdConfig config = new TTAdConfig();
            config.appId = appId;
            return config;
        }
    }
}
