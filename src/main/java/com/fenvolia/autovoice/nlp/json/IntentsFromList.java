package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.intent.IntentFromList;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The intents of the agent, as listed.
 */
public class IntentsFromList extends ArrayList<IntentFromList> {
    /**
     * Empty. APIAICommunicator starts its cache with one of these.
     */
    public IntentsFromList() {
    }

    /**
     * A null collection gives an empty list.
     */
    public IntentsFromList(Collection<? extends IntentFromList> items) {
        // The items are copied into this list, so later changes to the source collection don't
        // show here.
        if (items != null)
            addAll(items);
    }
}
