package com.fenvolia.appupdates;

import android.content.Context;
import android.support.v4.media.a_2;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class UpdatesItems extends ArrayList<Object> {

    private static final long serialVersionUID = 232663350814008413L;

    /**
     * Walks entries from the last index down to zero; currentVersionCode and context are not read.
     */
    public void executeUpdates(Context context, int currentVersionCode) {
        // Only the last entry is reached; handling any entry ends in an exception
        for (int i = size() - 1; i >= 0; i--)  {
            a_2.a(get(i));
            throw null;
        }

    }

    /**
     * Collects entries into old and removes them from this list; an empty list passes through
     * unchanged.
     */
    public void discardOldUpdates(Context context, int currentVersionCode) {
        UpdatesItems old = new UpdatesItems();
        // Handling any entry ends in an exception, so only an empty list gets through
        for (Object update : this) {
            a_2.a(update);
            throw null;
        }
        removeAll(old);
    }


}
