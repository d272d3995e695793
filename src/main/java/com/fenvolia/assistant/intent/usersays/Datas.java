package com.fenvolia.assistant.intent.usersays;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The parts of a training phrase.
 */
public class Datas extends ArrayList<Data> {
    public Datas() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Datas(Collection<? extends Data> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
