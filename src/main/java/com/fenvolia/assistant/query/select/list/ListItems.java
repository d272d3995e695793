package com.fenvolia.assistant.query.select.list;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The items of a list or carousel card.
 */
public class ListItems extends ArrayList<ListItem> {
    public ListItems() {
    }

    /**
     * A null collection gives an empty list.
     */
    public ListItems(Collection<? extends ListItem> items) {
        // addAll keeps the source's order and shares the items, so a change to an item shows in
        // both.
        if (items != null)
            addAll(items);
    }
}
