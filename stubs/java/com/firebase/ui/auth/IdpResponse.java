// Stand-in for FirebaseUI's IdpResponse: real phone sign-in needs Google's servers and Play
// services, which can't be had here. Reads the result Intent the host answers the sign-in with: a
// phone number signs that user in; an error code becomes the app's own FirebaseUiException.
package com.firebase.ui.auth;

import android.content.Intent;

import com.firebase.ui.auth.data.model.FirebaseUiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class IdpResponse {
    /** String extra of a result Intent: the phone number that signed in. */
    public static final String EXTRA_PHONE_NUMBER = "com.firebase.ui.auth.PHONE_NUMBER";
    /** Int extra of a result Intent: the error code of a failed sign-in. */
    public static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** Null when there is no result (the user cancelled). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(EXTRA_PHONE_NUMBER)) {
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(data.getStringExtra(EXTRA_PHONE_NUMBER)));
            return new IdpResponse(null);
        }
        if (data.hasExtra(EXTRA_ERROR_CODE)) {
            return new IdpResponse(new FirebaseUiException(data.getIntExtra(EXTRA_ERROR_CODE, 0)));
        }
        return null;
    }

    /** The error's code; 0 when sign-in succeeded. */
    public int getErrorCode() {
        return error == null ? 0 : error.getErrorCode();
    }
}
