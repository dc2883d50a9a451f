// Stand-in for the Sigmob ad SDK constants.
package com.sigmob.sdk.base.common;

public class Constants {
    public static final String AD_TYPE = "ad_type";
}
