// Stand-in for the Sigmob ad SDK client metadata: the current request id.
package com.sigmob.sdk.base.common.utils;

import java.util.UUID;

public class ClientMetadata {

    private static String requestId = UUID.randomUUID().toString();

    public static synchronized void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public static synchronized String getRequestId() {
        return requestId;
    }
}
