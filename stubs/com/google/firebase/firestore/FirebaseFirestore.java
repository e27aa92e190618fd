package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK, which no registry here serves: the entry point of the local document store (see Query). */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * No initialised app is needed here, unlike Firestore, which requires one.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
