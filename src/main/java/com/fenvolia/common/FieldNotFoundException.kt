/*
 * Unchecked exception that getDeclaredField throws when no declared field has the requested name.
 */
package com.fenvolia.common

class FieldNotFoundException(message: String) : RuntimeException(message)
