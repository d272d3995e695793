package com.fenvolia.appupdates;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * One entry of the app-updates feed: what to tell the user, how (its type, e.g. urlnotification
 * or activitynotification, with its arguments) and the feed version it came with.
 */
@Keep
public class UpdatesItem {
    private String title;
    private String text;
    private String type;
    private int version;
    private Map<String, Object> arguments;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }
}
