package com.fenvolia.assistant.entities;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The entries of an entity type.
 */
public class Entries extends ArrayList<Entry> {
    public Entries() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Entries(Collection<? extends Entry> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
