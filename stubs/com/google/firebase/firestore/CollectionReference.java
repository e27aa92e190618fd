package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: a collection of the local document store (see Query). */
public class CollectionReference extends Query {
    CollectionReference(String collectionPath) {
        super(collectionPath);
    }
}
