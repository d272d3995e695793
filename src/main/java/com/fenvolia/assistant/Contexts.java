/*
 * A list of Context objects with lookup, removal and replacement by name. Only the first entry
 * whose name matches is found or removed, and name must not be null.
 */
package com.fenvolia.assistant;

import java.util.ArrayList;
import java.util.Collection;

public class Contexts extends ArrayList<Context> {

    public Contexts() {

    }

    public Contexts(int capacity) {
        super(capacity);
    }

    public Contexts(Collection<? extends Context> c) {
        super(c);
    }

    public Context get(String name) {
        for (Context context : this) {
            if (name.equals(context.getName()))
                return context;
        }
        return null;
    }

    /**
     * Removing by index inside the for-each loop works only because it returns at once; continuing
     * the loop would throw a ConcurrentModificationException.
     */
    public Context remove(String name) {
        int counter = 0;
        for (Context context : this) {
            if (name.equals(context.getName())) {
                remove(counter);
                return context;
            }
            counter++;
        }
        return null;
    }

    /**
     * Appends contextToAdd at the end even when no entry named name existed, so a replaced context
     * moves to the last position.
     */
    public boolean replace(Context contextToAdd, String name) {
        remove(name);
        return add(contextToAdd);
    }
}
