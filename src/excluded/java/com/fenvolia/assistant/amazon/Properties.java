/*
 * Holds the property block of a smart home capability: the names of the supported properties plus
 * three flags that all start as true. The static factory get wraps each given name in a
 * SupportedProperty and stores the resulting list. Every setter returns the same instance, so
 * calls can be chained.
 */
package com.fenvolia.assistant.amazon;

import java.io.Serializable;

public class Properties implements Serializable {

    private boolean proactivelyReported = true;
    private boolean retrievable = true;
    private boolean supportsDeactivation = true;
    private SupportedProperties supported;

    /**
     * Builds a fresh list on each call; with no arguments the supported list is empty rather than
     * null, and the three flags keep their defaults.
     */
    public static Properties get(String... properties) {
        SupportedProperties supportedProperties = new SupportedProperties();
        for (String property : properties) {
            supportedProperties.add(new SupportedProperty(property));
        }
        return new Properties()
                .setSupported(supportedProperties);
    }

    public SupportedProperties getSupported() {
        return supported;
    }

    public boolean isProactivelyReported() {
        return proactivelyReported;
    }

    public boolean isRetrievable() {
        return retrievable;
    }

    public boolean isSupportsDeactivation() {
        return supportsDeactivation;
    }

    public Properties setProactivelyReported(boolean proactivelyReported) {
        this.proactivelyReported = proactivelyReported;
        return this;
    }

    public Properties setRetrievable(boolean retrievable) {
        this.retrievable = retrievable;
        return this;
    }

    public Properties setSupported(SupportedProperties supported) {
        this.supported = supported;
        return this;
    }

    public Properties setSupportsDeactivation(boolean supportsDeactivation) {
        this.supportsDeactivation = supportsDeactivation;
        return this;
    }
}
