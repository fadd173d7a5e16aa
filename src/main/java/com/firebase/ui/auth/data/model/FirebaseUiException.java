/*
 * Carries an integer error code alongside the usual Exception message and cause, so callers can
 * branch on the code instead of parsing text. Each constructor stores the code once; it is final
 * and is read back through getErrorCode.
 */
package com.firebase.ui.auth.data.model;

import androidx.annotation.RestrictTo;

/** Generic exception for use when an error cannot be easily recovered from. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FirebaseUiException extends Exception {
    private final int mErrorCode;

    public FirebaseUiException(int errorCode) {
        mErrorCode = errorCode;
    }

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public FirebaseUiException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public FirebaseUiException(int errorCode, Throwable cause) {
        super(cause);
        mErrorCode = errorCode;
    }

    public final int getErrorCode() {
        return mErrorCode;
    }
}
