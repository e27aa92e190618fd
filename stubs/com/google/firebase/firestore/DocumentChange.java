package com.google.firebase.firestore;

/** Stand-in for the Firestore SDK: one document that arrived at a query; the local store only adds. */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final QueryDocumentSnapshot document;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, int newIndex) {
        this.document = document;
        this.newIndex = newIndex;
    }

    /**
     * Always ADDED in this stub, whereas Firestore also reports MODIFIED and REMOVED changes.
     */
    public Type getType() {
        return Type.ADDED;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public int getOldIndex() {
        return -1;
    }
}
