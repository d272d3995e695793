/*
 * Declaration and Function0 with a nested Getter type and a no-argument get.
 */
package model.descriptor;

import function.Function0;

public interface ReadOnlyProperty extends Declaration, Function0 {

    public interface Getter extends FunctionDescriptor, Function0 {}

    Getter getGetter();

    Object get();

}
