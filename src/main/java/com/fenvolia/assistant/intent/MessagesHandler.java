package com.fenvolia.assistant.intent;

import java.util.Iterator;

/**
 * Works on the messages of one intent response by message type.
 */
public class MessagesHandler {
    private final Messages messages;

    public MessagesHandler(Messages messages) {
        this.messages = messages;
    }

    /**
     * Removes the messages of the type (a com.fenvolia.assistant.query.Message type); only the
     * first one when firstOnly is true.
     */
    public void removeMessagesOfType(boolean firstOnly, String type) {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (type != null && type.equals(iterator.next().getType())) {
                iterator.remove();
                // With firstOnly, this stops right after the first match and later matches stay.
                if (firstOnly)
                    return;
            }
        }
    }
}
