/*
 * Builds absolute paths under external storage and checks or creates them; makeDir also creates
 * any missing parent folders and reports no outcome to its caller.
 */
package com.ixmeza.filesforvpn;

import android.os.Environment;

import java.io.File;

/**
 * Path helpers for the "Files For VPN" folder in external storage.
 */
public class FileUtil {

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isExistFile(String path) {
        return new File(path).exists();
    }

    public static void makeDir(String path) {
        new File(path).mkdirs();
    }
}
