/*
 * Empty payload subtype that declares no fields to fill.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;

public class SetLockStateRequest extends ControlRequestPayload {
}
