/*
 * Combines MutableProperty with Declaration and declares no members of its own.
 */
package model.descriptor;

public interface PropertySetterDescriptor extends MutableProperty, Declaration {
}
