package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Firestore SDK, which no registry here serves. A local document store: the JSON
 * file that the system property "stubs.firestore" names (default stubs/firestore.json) holds
 * {"collection": {"documentId": {"field": value, ...}, ...}}. A listener gets the collection's
 * documents, ordered by id, as added changes on the main thread.
 */
public class Query {
    private final String collection;

    Query(String collection) {
        this.collection = collection;
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, final EventListener<QuerySnapshot> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Runnable read = () -> {
            String file = System.getProperty("stubs.firestore", "stubs/firestore.json");
            List<DocumentChange> changes = new ArrayList<>();
            try {
                JSONObject documents = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).optJSONObject(collection);
                List<String> ids = new ArrayList<>();
                if (documents != null) {
                    documents.keys().forEachRemaining(ids::add);
                }
                Collections.sort(ids);
                for (String id : ids) {
                    changes.add(new DocumentChange(new QueryDocumentSnapshot(id, documents.getJSONObject(id)), changes.size()));
                }
            } catch (IOException | JSONException e) {
                listener.onEvent(null, new FirebaseFirestoreException("Cannot read " + file, e));
                return;
            }
            listener.onEvent(new QuerySnapshot(changes), null);
        };
        // Delivers a single snapshot, posted once. Firestore keeps calling the listener on every
        // later change until removed, whereas here remove only cancels a read not yet run, and
        // metadataChanges is ignored.
        main.post(read);
        return () -> main.removeCallbacks(read);
    }
}
