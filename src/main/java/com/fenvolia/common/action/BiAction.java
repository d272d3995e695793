package com.fenvolia.common.action;

/**
 * A callback that takes two values.
 */
public interface BiAction<A, B> {
    /**
     * Receives both values in one call, first then second.
     */
    void run(A first, B second);
}
