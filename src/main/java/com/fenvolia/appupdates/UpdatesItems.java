package com.fenvolia.appupdates;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class UpdatesItems extends ArrayList<UpdatesItem> {

    private static final long serialVersionUID = 232663350814008413L;

    /**
     * Walks entries from the last index down to zero and runs each one of currentVersionCode or
     * older.
     */
    public void executeUpdates(Context context, int currentVersionCode) {
        for (int i = size() - 1; i >= 0; i--)  {
            UpdatesItem update = get(i);
            if (update.getVersion() <= currentVersionCode)
                new UpdateItemExecution().execute(new UpdateItemExecutionParams(context, update));
        }

    }

    /**
     * Collects the entries of currentVersionCode or older into old and removes them from this
     * list.
     */
    public void discardOldUpdates(Context context, int currentVersionCode) {
        UpdatesItems old = new UpdatesItems();
        for (UpdatesItem update : this) {
            if (update.getVersion() <= currentVersionCode)
                old.add(update);
        }
        removeAll(old);
    }


}
