// Stand-in for FirebaseUI's AuthUI: real phone sign-in needs Google's servers and Play services,
// which can't be had here. The sign-in Intent opens nothing; the host answers it with a result
// Intent read by IdpResponse.fromResultIntent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public final class AuthUI {
    /** Action of the sign-in Intent, so the host can recognise it. */
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        private IdpConfig() {
        }

        public static final class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static final class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        /** Phone is the only provider the stand-in has, so the list is not kept. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
