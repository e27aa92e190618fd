package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Iterator;

/** Stand-in for the Firestore SDK: a document of the local store, mapped onto a class field by field. */
public class DocumentSnapshot {
    private final String id;
    private final JSONObject data;

    DocumentSnapshot(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** Sets each of the class's fields that the document names; other fields of the document are left out. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    // A document key with no matching field is skipped silently here, whereas
                    // Firestore logs a warning.
                    Field field = valueType.getDeclaredField(key);
                    field.setAccessible(true);
                    field.set(object, data.get(key));
                } catch (NoSuchFieldException e) {
                    // the class has no such field
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException("Cannot map document " + id + " onto " + valueType.getName(), e);
        }
    }
}
