// Stand-in for Play Integrity's StandardIntegrityException.
package com.google.android.play.core.integrity;

/**
 * This stub extends Exception, whereas Play Integrity's StandardIntegrityException extends
 * ApiException.
 */
public class StandardIntegrityException extends Exception {
    private final int errorCode;

    public StandardIntegrityException(int errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
