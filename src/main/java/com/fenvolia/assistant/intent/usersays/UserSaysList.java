package com.fenvolia.assistant.intent.usersays;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The training phrases of an intent.
 */
public class UserSaysList extends ArrayList<UserSays> {
    public UserSaysList() {
    }

    /**
     * A null collection gives an empty list.
     */
    public UserSaysList(Collection<? extends UserSays> items) {
        // The items are added in the collection's iteration order.
        if (items != null)
            addAll(items);
    }
}
