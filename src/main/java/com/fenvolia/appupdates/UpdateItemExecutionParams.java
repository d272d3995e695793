/*
 * Bundles the Android context with one feed entry, and reads the entry's type once when the bundle
 * is built.
 */
package com.fenvolia.appupdates;

import android.content.Context;

/**
 * What running one feed entry needs.
 */
public class UpdateItemExecutionParams {
    public final Context context;
    public final UpdatesItem updatesItem;
    public final String type;

    public UpdateItemExecutionParams(Context context, UpdatesItem updatesItem) {
        this.context = context;
        this.updatesItem = updatesItem;
        // A null updatesItem throws NullPointerException here.
        this.type = updatesItem.getType();
    }
}
