/*
 * Builds the doorbell-press event that SmartHomeDevices sends when a device is triggered. The
 * secondary constructor turns an access token and device id into an EventSmartHome through
 * createEvent. The primary constructor wraps an event that is already built, and event exposes it
 * unchanged.
 */
package com.fenvolia.autovoice.assistant.smarthome

import com.fenvolia.assistant.amazon.control.Endpoint
import com.fenvolia.assistant.amazon.control.HeaderSmartHome
import com.fenvolia.assistant.amazon.control.Scope

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class AmazonDeviceEvent(val event: EventSmartHome) {
    constructor(accessToken: String, deviceId: String) : this(createEvent(accessToken, deviceId))

    companion object {
        private fun createEvent(accessToken: String, deviceId: String): EventSmartHome {
            val header = HeaderSmartHome().apply {
                // A new random id is made on each call, so every event created carries its own
                // message id.
                messageId = UUID.randomUUID().toString()
                namespace = "Alexa.DoorbellEventSource"
                name = "DoorbellPress"
                payloadVersion = "3"
            }

            val endpoint = Endpoint().apply {
                scope = Scope().apply {
                    type = "BearerToken"
                    token = accessToken
                }
                endpointId = deviceId
            }

            // Takes the current time in UTC, cut to whole seconds, so 14:03:27.850 becomes
            // 14:03:27 followed by Z. The Z is only a literal and matches because the zone is
            // forced to UTC.
            val timestamp: String =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .format(Date())

            val cause = EventSmartHomePayloadCause("APP_INTERACTION")
            val payload = EventSmartHomePayload(timestamp, cause)
            return EventSmartHome(header, endpoint, payload)
        }
    }
}
