// Stand-in for Firebase's sign-in service (not served here): nothing signs in through it, so
// signing out has nothing to end.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
