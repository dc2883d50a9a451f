// Stand-in for the NetEase NELivePlayer SDK data source settings.
package com.netease.neliveplayer.sdk.model;

public class NEDataSourceConfig {
}
