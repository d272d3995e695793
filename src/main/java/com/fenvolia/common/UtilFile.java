package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.action.Action;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads raw resources and copies content URIs into the app's files folder; failures come back as
 * null rather than as exceptions.
 */
public class UtilFile {
    /**
     * The raw resource as UTF-8 text; null if it can't be read.
     */
    public static String readRawResource(Context context, int resId) {
        try (InputStream inputStream = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Util.logException(e);
            return null;
        }
    }

    /**
     * Copies the content at uri into the app's files folder under fileName; its path, or null
     * after handing the error to onError.
     */
    public static String savefileToLocalFolder(Context context, Uri uri, String fileName, Action<IOException> onError) {
        // The output file is created or truncated before the input is known to open, so a failed
        // copy can leave an empty or partial file under fileName.
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; throwing here sends that case to onError like any
            // other read failure.
            if (in == null) throw new IOException("Can't open " + uri);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return file.getAbsolutePath();
        } catch (IOException e) {
            onError.run(e);
            return null;
        }
    }
}
