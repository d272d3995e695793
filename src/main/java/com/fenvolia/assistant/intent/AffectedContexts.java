package com.fenvolia.assistant.intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The output contexts of an intent.
 */
public class AffectedContexts extends ArrayList<AffectedContext> {
    public AffectedContexts() {
    }

    /**
     * A null collection gives an empty list.
     */
    public AffectedContexts(Collection<? extends AffectedContext> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
