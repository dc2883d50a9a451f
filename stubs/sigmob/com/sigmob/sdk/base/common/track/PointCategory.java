// Stand-in for the Sigmob ad SDK tracking point names.
package com.sigmob.sdk.base.common.track;

public enum PointCategory {
    INIT("init"),
    REQUEST("request"),
    RESPOND("respond"),
    LOADEND("loadend");

    private final String value;

    PointCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
