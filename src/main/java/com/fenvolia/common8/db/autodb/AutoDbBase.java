/*
 * Empty abstract class with no fields or methods.
 */
package com.fenvolia.common8.db.autodb;

public abstract class AutoDbBase {
}
