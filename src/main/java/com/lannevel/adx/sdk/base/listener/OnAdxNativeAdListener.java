/*
 * Marker interface for native ad listeners; it declares no methods.
 */
package com.lannevel.adx.sdk.base.listener;

public interface OnAdxNativeAdListener {

}
