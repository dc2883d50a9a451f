/*
 * A single callback that takes the AdConstant.AdSource to fall back to; the draw helpers pass TT.
 */
package com.lannevel.union.sdk.base.listener;

import com.lannevel.adx.sdk.base.constant.AdConstant;

/**
 * Told which source should fill a request the current source could not serve.
 */
public interface OnRemnantListener {

    void onRemnant(AdConstant.AdSource adSource);
}
