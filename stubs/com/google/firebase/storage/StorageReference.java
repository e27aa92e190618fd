package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/** Stand-in for the Firebase Storage SDK: a stored file of the local folder (see FirebaseStorage). */
public class StorageReference {
    private final String bucketAndPath;

    StorageReference(String bucketAndPath) {
        this.bucketAndPath = bucketAndPath;
    }

    /** Copies the stored file to the destination on the main thread, after the caller has attached its listeners. */
    public FileDownloadTask getFile(final File destinationFile) {
        final FileDownloadTask task = new FileDownloadTask();
        final File source = new File(System.getProperty("stubs.storage", "stubs/storage"), bucketAndPath);
        // Firebase downloads on a background thread and only calls the listeners on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> task.copy(source, destinationFile));
        return task;
    }
}
