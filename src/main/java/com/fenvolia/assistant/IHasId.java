/*
 * An object whose String identifier can be read and set.
 */
package com.fenvolia.assistant;

public interface IHasId {
    String getId();
    void setId(String id);
}
