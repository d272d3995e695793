/*
 * Abstract subclass of IoSupport that declares no members of its own.
 */
package io;

public abstract class BaseSource extends IoSupport {
}
