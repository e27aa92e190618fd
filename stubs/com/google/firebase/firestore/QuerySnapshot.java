package com.google.firebase.firestore;

import java.util.List;

/** Stand-in for the Firestore SDK: the changes that one read of a collection brings. */
public class QuerySnapshot {
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    /**
     * The argument is ignored, and the same list always comes back.
     */
    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        return changes;
    }
}
