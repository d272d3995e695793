package com.fenvolia.assistant.intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The messages an intent responds with.
 */
public class Messages extends ArrayList<Message> {
    public Messages() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Messages(Collection<? extends Message> items) {
        if (items != null)
            addAll(items);
    }
}
