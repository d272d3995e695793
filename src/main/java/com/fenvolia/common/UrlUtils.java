package com.fenvolia.common;

import android.net.Uri;

public class UrlUtils {
    /**
     * The last part of the address's path, e.g. "b.png" for "https://a.example/pics/b.png?x=1".
     */
    public static String getFileName(String url) {
        return url == null ? null : Uri.parse(url).getLastPathSegment();
    }
}
