/*
 * Returns the context's own preferences file, passing the mode through as given, with no
 * cross-process handling added.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app runs in a single process, so the ordinary preferences file is shared as is.
 */
public class MultiprocessSharedPreferences {

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
