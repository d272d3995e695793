/*
 * Annotatable symbol answering five boolean flag queries about a function.
 */
package model.descriptor;

import annotation.Annotatable;

public interface FunctionDescriptor extends Symbol, Annotatable {
    boolean isInline();
    boolean isInfix();
    boolean isOperator();
    boolean isSuspend();
    boolean isExternal();
}
