/*
 * Declares a doorbell capability under the DoorbellEventSource controller. init runs the base
 * setup, then marks the device as proactively reported and clears its properties. A null result
 * from the base init throws at the !!.
 */
package com.fenvolia.autovoice.assistant.smarthome.capabilities

import com.fenvolia.assistant.amazon.SmartHomeCapability
import com.fenvolia.autovoice.assistant.smarthome.SmartHomeCapabilityDevice

class SmartHomeCapabilityDoorbell : SmartHomeCapabilityDevice("Doorbell", CONTROLLER){
    companion object {
        const val CONTROLLER = "DoorbellEventSource"
    }

    override fun init(
        friendlyName: String?,
        vararg supportedProperties: String
    ): SmartHomeCapability {
        val capability = super.init(friendlyName, *supportedProperties)
        isProactivelyReported = true
        properties=null
        return capability!!
    }
}
