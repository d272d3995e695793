/*
 * Descriptor that is also Nameable and returns its name as a String.
 */
package model.descriptor;

public interface NamedDescriptor extends Descriptor, Nameable {
    String getName();
}
