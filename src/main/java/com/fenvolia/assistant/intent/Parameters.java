package com.fenvolia.assistant.intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The parameters of an intent.
 */
public class Parameters extends ArrayList<Parameter> {
    public Parameters() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Parameters(Collection<? extends Parameter> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
