package com.fenvolia.assistant.query.suggestionchips;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The suggestion chips of a message.
 */
public class SuggestionChips extends ArrayList<SuggestionChip> {
    public SuggestionChips() {
    }

    /**
     * A null collection gives an empty list.
     */
    public SuggestionChips(Collection<? extends SuggestionChip> items) {
        // addAll keeps the order and shares the chips themselves, not copies of them.
        if (items != null)
            addAll(items);
    }
}
