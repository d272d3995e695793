/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.fenvolia.common;

public abstract class AbstractMarkerT
{
}
