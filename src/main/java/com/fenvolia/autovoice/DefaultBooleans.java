/*
 * Holds one shared boxed Boolean false constant in an abstract class.
 */
package com.fenvolia.autovoice;

public abstract class DefaultBooleans {
	public static final Boolean FALSE_VALUE = false;
}
