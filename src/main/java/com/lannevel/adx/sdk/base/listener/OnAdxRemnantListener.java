/*
 * Single callback that receives an AdConstant.AdSource value through onRemnant.
 */
package com.lannevel.adx.sdk.base.listener;

import com.lannevel.adx.sdk.base.constant.AdConstant;

public interface OnAdxRemnantListener {

    void onRemnant(AdConstant.AdSource adSource);
}
