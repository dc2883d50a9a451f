/*
 * Shows toasts; the one-argument form uses the context held by AppContext, so AppContext must be
 * initialised first.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        show(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
