/*
 * Combines ReadOnlyProperty with Declaration and adds no members of its own.
 */
package model.descriptor;

public interface PropertyGetterDescriptor extends ReadOnlyProperty, Declaration {}
