// Stand-in for the NetEase NELivePlayer SDK GSLB url list.
package com.netease.neliveplayer.proxy.gslb;

import java.util.ArrayList;
import java.util.List;

public class GslbUrls {
    public boolean enabled;
    public List<GslbUrl> urls = new ArrayList<>();
}
