/*
 * Unchecked exception type that carries only a message string.
 */
package com.fenvolia.assistant.v2

class ExceptionMissingDialogFlowField : RuntimeException {
    constructor(message: String) : super(message) {}
}
