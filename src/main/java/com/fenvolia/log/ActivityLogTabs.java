package com.fenvolia.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvolia.autovoice.R;
import com.fenvolia.common.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The log screen: a tab per tag (and one for all), each listing its entries newest first.
 * Entries are kept in LogStorage.
 */
public class ActivityLogTabs extends Activity {
    public static final String DEFAULT_TAG = "General";

    public static void insertLog(Context context, String message) {
        insertLog(context, message, DEFAULT_TAG);
    }

    public static void insertLog(Context context, String message, String tag) {
        Log.v(tag, message);
        LogStorage.getInstance(context).insert(tag, message);
    }

    /**
     * Logged only while the boolean preference prefRes is on (defaultOn when unset).
     */
    public static void insertLog(Context context, String message, boolean defaultOn, int prefRes, String tag) {
        if (Preferences.getScreenPreferenceBoolean(context, prefRes, defaultOn))
            insertLog(context, message, tag);
    }

    public static void insertLog(Context context, String message, boolean defaultOn, int prefRes) {
        insertLog(context, message, defaultOn, prefRes, DEFAULT_TAG);
    }

    public static void insertLicenseLog(Context context, String message) {
        insertLog(context, message, "License");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_tabs);
        LinearLayout tabs = findViewById(R.id.log_tabs);
        List<String> tags = new ArrayList<>();
        tags.add(null);
        tags.addAll(LogStorage.getInstance(this).getTags());
        for (String tag : tags) {
            Button tab = new Button(this);
            tab.setText(tag == null ? getString(R.string.log_all) : tag);
            tab.setOnClickListener(view -> showTag(tag));
            tabs.addView(tab);
        }
        showTag(null);
    }

    /**
     * Lists the entries of the tag; null lists every entry.
     */
    private void showTag(String tag) {
        List<String> lines = new ArrayList<>();
        for (LogStorage.LogEntry entry : LogStorage.getInstance(this).getEntries(tag))
            lines.add(DateFormat.format("yyyy-MM-dd HH:mm:ss", entry.time) + " " + entry.tag + ": " + entry.message);
        ListView list = findViewById(R.id.log_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
