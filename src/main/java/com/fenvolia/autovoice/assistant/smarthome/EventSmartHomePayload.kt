/*
 * Carries the timestamp and the cause of a smart-home event payload.
 */
package com.fenvolia.autovoice.assistant.smarthome

class EventSmartHomePayload(val timestamp: String, val cause: EventSmartHomePayloadCause) {
}
