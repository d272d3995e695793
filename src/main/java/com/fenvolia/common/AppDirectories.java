package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppDirectories {
    /**
     * "file:///sdcard/a.png" gives "/sdcard/a.png"; a plain path stays as it is.
     */
    public static String toFilePath(String fileUri) {
        // Only "file:" uris are parsed. Plain paths and other uris come back unchanged, and null
        // gives null.
        if (fileUri == null || !fileUri.startsWith("file:"))
            return fileUri;
        return Uri.parse(fileUri).getPath();
    }

    /**
     * The app's own folder on external storage, which needs no storage permission.
     */
    public static File getDirectory(Context context) {
        // This can be null when shared external storage is not available.
        return context.getExternalFilesDir(null);
    }

    /**
     * The folder named after the app at the root of external storage, used before scoped storage.
     */
    @SuppressWarnings("deprecation")
    public static File getLegacyDirectory(Context context) {
        return new File(Environment.getExternalStorageDirectory(), Util.getAppName());
    }

    /**
     * Whether the text is a local file: a file uri or an absolute path.
     */
    public static boolean isFilePath(String text) {
        // Relative paths and content uris do not count as local files.
        return text != null && (text.startsWith("file:") || text.startsWith("/"));
    }

    /**
     * Downloads the address into the app's folder under the given name.
     */
    public static File downloadFile(String url, String fileName) throws java.io.IOException {
        File file = new File(getDirectory(CommonApplication.getAppContext()), fileName);
        java.net.URL urlObject = new java.net.URL(url);
        java.net.URLConnection connection = urlObject.openConnection();
        Util.setupConnection(urlObject, connection);
        try (java.io.InputStream in = connection.getInputStream()) {
            // A file already there under that name is replaced rather than making the copy fail.
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
