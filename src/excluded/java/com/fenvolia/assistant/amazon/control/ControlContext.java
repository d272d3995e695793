/*
 * Holds the ControlProperties list for one control exchange. A plain getter and setter read and
 * write it, and the list is null until it is set.
 */
package com.fenvolia.assistant.amazon.control;

public class ControlContext {
    private ControlProperties properties;

    public ControlProperties getProperties() {
        return properties;
    }

    public void setProperties(ControlProperties properties) {
        this.properties = properties;
    }
}
