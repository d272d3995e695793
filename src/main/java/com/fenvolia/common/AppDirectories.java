package com.fenvolia.common;

import android.net.Uri;

/**
 * Where the app keeps its files.
 */
public class AppDirectories {
    /**
     * "file:///sdcard/a.png" gives "/sdcard/a.png"; a plain path stays as it is.
     */
    public static String toFilePath(String fileUri) {
        if (fileUri == null || !fileUri.startsWith("file:"))
            return fileUri;
        return Uri.parse(fileUri).getPath();
    }
}
