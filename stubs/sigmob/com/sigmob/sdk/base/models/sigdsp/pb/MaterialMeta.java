// Stand-in for the Sigmob ad SDK creative material.
package com.sigmob.sdk.base.models.sigdsp.pb;

import java.io.Serializable;

public class MaterialMeta implements Serializable {
    public String image_src;
}
