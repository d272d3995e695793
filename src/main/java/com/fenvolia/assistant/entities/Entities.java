package com.fenvolia.assistant.entities;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The entity types of the agent.
 */
public class Entities extends ArrayList<Entity> {
    public Entities() {
    }

    /**
     * A null collection gives an empty list.
     */
    public Entities(Collection<? extends Entity> items) {
        if (items != null)
            addAll(items);
    }

    /**
     * The first entity with this name, or null.
     */
    public Entity get(String name) {
        for (Entity entity : this) {
            // A null name never matches, and get(null) finds nothing and returns null, since
            // equals(null) is false.
            if (entity.getName() != null && entity.getName().equals(name))
                return entity;
        }
        return null;
    }
}
