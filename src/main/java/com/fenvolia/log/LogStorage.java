package com.fenvolia.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's kept log entries, one row per entry with its time and tag.
 */
public class LogStorage extends SQLiteOpenHelper {
    private static final String TABLE = "log";
    private static LogStorage instance;

    public static class LogEntry {
        public final long time;
        public final String tag;
        public final String message;

        LogEntry(long time, String tag, String message) {
            this.time = time;
            this.tag = tag;
            this.message = message;
        }
    }

    public static synchronized LogStorage getInstance(Context context) {
        if (instance == null)
            instance = new LogStorage(context.getApplicationContext());
        return instance;
    }

    private LogStorage(Context context) {
        super(context, "logs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, tag TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String tag, String message) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("tag", tag);
        values.put("message", message);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Newest first; a null tag gives the entries of every tag.
     */
    public List<LogEntry> getEntries(String tag) {
        List<LogEntry> entries = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"time", "tag", "message"},
                tag == null ? null : "tag = ?", tag == null ? null : new String[]{tag}, null, null, "id DESC")) {
            while (c.moveToNext())
                entries.add(new LogEntry(c.getLong(0), c.getString(1), c.getString(2)));
        }
        return entries;
    }

    /**
     * The tags that have entries, in the order they were first used.
     */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"tag"}, null, null, "tag", null, "MIN(id)")) {
            while (c.moveToNext())
                tags.add(c.getString(0));
        }
        return tags;
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
