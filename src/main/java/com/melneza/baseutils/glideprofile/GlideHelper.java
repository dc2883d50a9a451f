/*
 * Passes straight to Glide.with, so image requests follow the lifecycle of the context the caller
 * gives.
 */
package com.melneza.baseutils.glideprofile;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for Glide requests; the returned builder chain is Glide's own.
 */
public class GlideHelper {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
