/*
 * Groups the header, endpoint and payload that together make up one smart-home event.
 */
package com.fenvolia.autovoice.assistant.smarthome

import com.fenvolia.assistant.amazon.control.Endpoint
import com.fenvolia.assistant.amazon.control.HeaderSmartHome

class EventSmartHome(val header: HeaderSmartHome, val endpoint: Endpoint, val payload: EventSmartHomePayload)
