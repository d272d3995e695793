package com.fenvolia.common;

import android.content.Context;

import java.io.File;

public class DirectoryUtil {
    /**
     * Creates the folder and its parents when they don't exist.
     */
    public static void createDirectories(File directory) {
        if (directory != null && !directory.exists())
            directory.mkdirs();
    }

    /**
     * This is kept in memory only, so after a process restart it is false until migrateLegacyFiles
     * runs again.
     */
    private static boolean migratedLegacyFiles;

    /**
     * Moves the files of the legacy folder into the app's folder, keeping sub-folders; a file
     * that already exists there is left where it is.
     */
    public static void migrateLegacyFiles(Context context) {
        // Each run overwrites the flag, so a second run that finds nothing left to move sets it
        // false.
        migratedLegacyFiles = move(AppDirectories.getLegacyDirectory(context), AppDirectories.getDirectory(context));
    }

    /**
     * Whether the last migration moved any file.
     */
    public static boolean hasMigratedLegacyFiles(Context context) {
        return migratedLegacyFiles;
    }

    private static boolean move(File from, File to) {
        File[] files = from.listFiles();
        // listFiles gives null for a missing or unreadable folder, which counts as nothing moved.
        if (files == null)
            return false;
        boolean moved = false;
        createDirectories(to);
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory())
                moved |= move(file, target);
            else if (!target.exists())
                moved |= file.renameTo(target);
        }
        return moved;
    }
}
