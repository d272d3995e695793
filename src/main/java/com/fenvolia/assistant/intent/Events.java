package com.fenvolia.assistant.intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The events that trigger an intent.
 */
public class Events extends ArrayList<Event> {
    public Events() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Events(Collection<? extends Event> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
