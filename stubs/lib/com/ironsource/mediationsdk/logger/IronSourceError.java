/* Stand-in for the IronSource SDK's error object, handed to the failure callbacks. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    /**
     * The SDK's getErrorCode and getErrorMessage are missing here, so a failure callback can't
     * read these.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
