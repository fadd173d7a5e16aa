// Stand-in for Firebase Auth: real sign-in needs Google's servers and Play services, which can't be
// had here. No user is signed in until a sign-in result (FirebaseUI's IdpResponse) sets one.
package com.google.firebase.auth;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Set by IdpResponse.fromResultIntent when a sign-in result carries a phone number. */
    public void updateCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    /** Lets the host (or a test) start again with no user signed in. */
    public void signOut() {
        currentUser = null;
    }
}
