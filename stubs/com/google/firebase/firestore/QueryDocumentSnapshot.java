package com.google.firebase.firestore;

import org.json.JSONObject;

/** Stand-in for the Firestore SDK: a document that a query found. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, JSONObject data) {
        super(id, data);
    }
}
