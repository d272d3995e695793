package com.fenvolia.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
}
