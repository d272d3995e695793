package com.fenvolia.common;

import components.AppComponent;

/**
 * Holds the app's component for the application's lifetime.
 */
public class ComponentProvider {
    private final AppComponent component;

    public ComponentProvider(CommonApplication application) {
        // It is created once per provider, so getComponent always returns this same instance.
        component = new AppComponent() {
        };
    }

    public AppComponent getComponent() {
        return component;
    }
}
