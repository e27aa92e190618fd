package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: receives query results or an error. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
