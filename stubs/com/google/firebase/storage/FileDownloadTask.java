package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Firebase Storage SDK: a copy of a stored file that reports progress, then success or failure. */
public class FileDownloadTask {
    public class TaskSnapshot {
    }

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * Runs once and calls only the listeners already attached, whereas Firebase also calls a
     * listener added after the task has finished. The snapshot here carries no byte counts, unlike
     * Firebase's TaskSnapshot.
     */
    void copy(File source, File destination) {
        TaskSnapshot snapshot = new TaskSnapshot();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
            }
        } catch (IOException e) {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(e);
            }
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            listener.onSuccess(snapshot);
        }
    }
}
