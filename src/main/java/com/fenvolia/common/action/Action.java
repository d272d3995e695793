package com.fenvolia.common.action;

/**
 * A callback that takes one value.
 */
public interface Action<T> {
    /**
     * Called with the single value the caller hands over.
     */
    void run(T value);
}
