package com.fenvolia.assistant.intent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The responses of an intent.
 */
public class Responses extends ArrayList<Response> {
    public Responses() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Responses(Collection<? extends Response> items) {
        if (items != null)
            addAll(items);
    }

    /**
     * A null response is added as a null item, which gives a list of one.
     */
    public Responses(Response response) {
        add(response);
    }
}
