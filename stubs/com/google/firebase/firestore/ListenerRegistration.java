package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: stops a snapshot listener. */
public interface ListenerRegistration {
    void remove();
}
