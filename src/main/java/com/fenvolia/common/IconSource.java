/*
 * Classifies an icon source string by its prefix and, for kinds backed by a file, resolves the
 * File it refers to. The constructor tests the prefixes in a fixed order and sets at most one kind
 * flag. A remote source is mapped to a file in the app's files directory, named by getFileName, so
 * for it availability means that file exists. The resource, app-icon and icon-pack kinds keep only
 * the source string.
 */
package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class IconSource {
    private Context context;
    private boolean remote;
    private boolean resource;
    private boolean appIcon;
    private boolean iconPack;
    private boolean plainPath;
    private String source;
    private File file;
    private boolean local;
    private boolean contact;

    public IconSource(Context context, String source) {
        this(context, source, getFileName(source));
    }

    public IconSource(Context context, String source, String fileName) {
        this.context = context;
        // A null source leaves every flag false and both source and file null, so isAvailable
        // returns false.
        if (source == null) return;

        // The first matching prefix wins, so the order of these tests matters; "http" also matches
        // "https".
        if (source.startsWith("file")) {
            local = true;
            this.source = AppDirectories.toFilePath(source);
            this.file = new File(this.source);
        } else if (source.startsWith("http")) {
            remote = true;
            this.source = getLocalFilesPath(fileName);
            this.file = new File(this.source);
        } else if (source.startsWith("android.resource")) {
            setResource(true);
            this.source = source;
        } else if (source.startsWith("app-icon")) {
            setAppIcon(true);
            // Drops the "app-icon:" marker and keeps the text after it as the source.
            this.source = source.replace("app-icon:", "");
        } else if (source.startsWith("icon-pack")) {
            setIconPack(true);
            this.source = source;
        } else if (source.startsWith("content") && source.contains("contact")) {
            setContact(true);
            this.source = source;
        } else {
            // Any string not recognised above is treated as a file-system path.
            plainPath = true;
            this.source = source;
            this.file = new File(this.source);

        }
    }

    public static String getCachePath(Context context, String fileName) {
        return context.getCacheDir() + "/" + fileName;
    }

    public static String getFilesPath(Context context, String fileName) {
        return context.getFilesDir() + "/" + fileName;
    }

    private String getLocalFilesPath(String fileName) {
        return getFilesPath(context, fileName);
    }

    public static String getFileName(String iconUrl) {
        if (iconUrl == null) return null;

        Uri uri = Uri.parse(iconUrl);
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            return pathSegments.get(pathSegments.size() - 1);
        }
        String uriEncoded = uri.getEncodedQuery();
        if (Util.isNotEmpty(uriEncoded)) {
            return uriEncoded;
        } else {
            return UUID.randomUUID().toString();
        }
    }

    public boolean isAvailable() {
        return (file != null && file.exists()) || (getSource() != null && getSource().startsWith("content://"));
    }

    public String getSource() {
        return source;
    }

    public boolean isResource() {
        return resource;
    }

    public boolean isAppIcon() {
        return appIcon;
    }

    public boolean isIconPack() {
        return iconPack;
    }

    public boolean isInFilesDir() {
        // A plain string-prefix test against the files-directory path, so a remote source counts
        // once its local file exists.
        return isAvailable() && source.startsWith(this.context.getFilesDir().toString());
    }

    public boolean isRemote() {
        return remote;
    }

    public void setResource(boolean resource) {
        this.resource = resource;
    }

    public void setAppIcon(boolean appIcon) {
        this.appIcon = appIcon;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public void setIconPack(boolean iconPack) {
        this.iconPack = iconPack;
    }

}
