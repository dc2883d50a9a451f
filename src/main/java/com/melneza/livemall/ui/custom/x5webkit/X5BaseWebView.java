/*
 * Adds nothing to the X5 WebView: its one constructor passes the context and attributes straight
 * on and applies no settings of its own.
 */
package com.melneza.livemall.ui.custom.x5webkit;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's Tencent X5 WebView, created in code or declared in layouts; each page sets its own
 * settings and clients.
 */
public class X5BaseWebView extends WebView {

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
