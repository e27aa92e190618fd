package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: a failed read of the local document store. */
public class FirebaseFirestoreException extends Exception {
    /**
     * There is no error code here, unlike Firestore's getCode().
     */
    FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
