package com.fenvolia.assistant.webhook.toassistant;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The buttons of a basic card.
 */
public class Buttons extends ArrayList<Button> {
    public Buttons() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Buttons(Collection<? extends Button> items) {
        // Order is kept, and the buttons are shared with the source, not copied.
        if (items != null)
            addAll(items);
    }
}
