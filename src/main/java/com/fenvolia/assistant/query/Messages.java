package com.fenvolia.assistant.query;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The messages of a query result.
 */
public class Messages extends ArrayList<Message> {
    public Messages() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Messages(Collection<? extends Message> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
