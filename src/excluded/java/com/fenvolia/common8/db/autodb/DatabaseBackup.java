/*
 * Static file helpers for backing up and restoring a SQLite file. restoreBackup checks that the
 * backup has the SQLite header, saves the live file to a cache copy, overwrites it with the
 * backup, then calls back to validate, close and count. Any failure after the overwrite puts the
 * saved copy back.
 */
package com.fenvolia.common8.db.autodb;

import android.content.Context;

import functions.ResultSupplier;
import files.FileWrappers;
import com.fenvolia.file.IFileWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public abstract class DatabaseBackup {

    /**
     * Copies src.size() bytes starting at position 0 through NIO channels; both channels are
     * closed even when the transfer throws.
     */
    public static void copyFile(IFileWrapper from, IFileWrapper to) throws IOException {
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = from.openFileInputStream().getChannel();
            dst = to.openFileOutputStream().getChannel();
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }

    /**
     * Compares the first 16 bytes with the standard SQLite file header, which ends in a NUL byte.
     * Any exception is printed and returns false.
     */
    public static boolean isSqliteFile(IFileWrapper file) {
        if (!file.exists() || !file.canRead())
            return false;

        try {
            InputStream input = file.openInputStream();
            byte[] buffer = new byte[16];

            input.read(buffer,0,16);
            String header = new String(buffer, StandardCharsets.UTF_8);
            input.close();
            return header.equals("SQLite format 3\000");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int restoreBackup(Context context, String backupInternalFile, ResultSupplier isValid, ResultSupplier count, Runnable closeDatabase, IFileWrapper databaseFile, IFileWrapper cacheFile) throws IOException {

        IFileWrapper backupFile = FileWrappers.fromPath(context, backupInternalFile);
        if (!backupFile.exists())
            throw new FileNotFoundException("Backup file doesn't exist at " + backupInternalFile);

        if (!isSqliteFile(backupFile))
            throw new RuntimeException("File is not a valid Database.");
        // Saves the current database so it can be copied back if the backup fails to copy or validate.
        copyFile(databaseFile, cacheFile);

        try {
            copyFile(backupFile, databaseFile);
            // Validation runs against the file that was just overwritten; closeDatabase comes
            // before count, so count opens a fresh connection.
            if (!(Boolean) isValid.call())
                throw new RuntimeException("Invalid Backup file");
            closeDatabase.run();
            return (Integer)count.call();
        }catch (Throwable e) {
            // Any failure from the overwrite on copies the saved database back, then reports the
            // error wrapped in a RuntimeException.
            copyFile(cacheFile, databaseFile);
            throw new RuntimeException("Can't restore: " + e.getMessage());
        }
    }
}
