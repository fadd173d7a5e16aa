// Stand-in for Firebase Auth's FirebaseUser: real sign-in needs Google's servers and Play services,
// which can't be had here. A signed-in user known by phone number.
package com.google.firebase.auth;

public final class FirebaseUser {
    private final String phoneNumber;

    public FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
