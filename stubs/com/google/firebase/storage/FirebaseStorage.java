package com.google.firebase.storage;

/**
 * Stand-in for the Firebase Storage SDK, which no registry here serves. Stored files live in the
 * local folder that the system property "stubs.storage" names (default stubs/storage): the file
 * of gs://bucket/path is bucket/path in that folder.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** A path in the default bucket, "default". */
    public StorageReference getReference(String location) {
        return new StorageReference("default/" + location);
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (!fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + fullUrl);
        }
        return new StorageReference(fullUrl.substring("gs://".length()));
    }
}
