// Stand-in for the Sigmob ad SDK errors.
package com.sigmob.sdk.base.models;

public enum SigmobError {
    ERROR_SIGMOB_REQUEST(600100, "request failed or no ad"),
    ERROR_SIGMOB_AD_PLAY(600102, "ad play error"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600103, "file download error");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
