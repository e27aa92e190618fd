package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: the local store has no metadata changes to report. */
public enum MetadataChanges {
    /**
     * INCLUDE is missing here, unlike Firestore.
     */
    EXCLUDE
}
