// Stand-in for the Sigmob ad SDK entry (com.sigmob.windad.WindAds): keeps the context; ads never fill.
package com.sigmob.windad;

import android.content.Context;

public class WindAds {

    private static final WindAds INSTANCE = new WindAds();
    private Context context;
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || options == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.options = options;
        return true;
    }

    public Context getContext() {
        return context;
    }
}
