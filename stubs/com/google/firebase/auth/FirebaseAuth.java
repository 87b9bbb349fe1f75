/*
 * Stand-in for the sign-in service (com.google.firebase.auth): a signed-in user whose uid is made
 * once per process. Only the members the app calls.
 */
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return uid;
    }
}
