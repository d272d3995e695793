/*
 * Names the cause type of a smart-home event, such as APP_INTERACTION.
 */
package com.fenvolia.autovoice.assistant.smarthome

class EventSmartHomePayloadCause(val type: String) {
}
