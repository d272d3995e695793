/*
 * Unchecked exception with no message or fields of its own.
 */
package com.fenvolia.common;

public class OnUiThreadException extends RuntimeException {
}
