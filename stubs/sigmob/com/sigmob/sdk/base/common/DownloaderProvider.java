// Stand-in for the Sigmob ad SDK downloader provider.
package com.sigmob.sdk.base.common;

import com.sigmob.volley.toolbox.i;

public class DownloaderProvider {

    private static final i DOWNLOADER = new i();

    public static i getDownloader() {
        return DOWNLOADER;
    }
}
