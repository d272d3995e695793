/*
 * Declaration and Function1 with a nested Setter type and one-argument get.
 */
package model.descriptor;

import function.Function1;

public interface MutableProperty extends Declaration, Function1 {
    public interface Setter extends FunctionDescriptor, Function1 {}

    Setter getSetter();

    Object get(Object value);
}
