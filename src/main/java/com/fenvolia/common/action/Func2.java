package com.fenvolia.common.action;

/**
 * A function from one value to another.
 */
public interface Func2<TIn, TOut> {
    /**
     * May throw any Exception, so callers must catch it.
     */
    TOut call(TIn input) throws Exception;
}
