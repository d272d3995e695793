package com.fenvolia.autovoice.assistant.smarthome

import com.fenvolia.assistant.amazon.SmartHomeDevice
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.Preferences
import com.fenvolia.common.UtilGson
import com.fenvolia.common.tasker.ActionFireResult
import com.google.gson.reflect.TypeToken

/**
 * The app's virtual smart-home devices, kept on the device by endpoint id (the device backend
 * can't be reached from here).
 */
object SmartHomeDevicesForDB {
    private const val PREF_DEVICES = "smarthomedevices"

    @JvmStatic
    fun getDevices(): MutableList<SmartHomeDevice> {
        // Nothing stored yet gives an empty list, so the first save starts from it.
        val json = Preferences.getScreenPreference(CommonApplication.getAppContext(), PREF_DEVICES)
            ?: return mutableListOf()
        // Read back as VirtualSmartHomeDevice, so every loaded device is of that type whatever was
        // saved.
        val devices: List<VirtualSmartHomeDevice> =
            UtilGson.getGson().fromJson(json, object : TypeToken<List<VirtualSmartHomeDevice>>() {}.type)
        return devices.toMutableList()
    }

    /**
     * Adds the device, or replaces the one with its endpoint id; it needs an id and a name.
     */
    @JvmStatic
    fun save(device: SmartHomeDevice): Lazy<ActionFireResult> {
        // The id is checked first so the name error can quote it.
        if (device.endpointId.isNullOrEmpty()) return lazyOf(ActionFireResult("The smart home device needs an id"))
        if (device.friendlyName.isNullOrEmpty()) return lazyOf(ActionFireResult("The smart home device ${device.endpointId} needs a name"))
        val devices = getDevices()
        // List equality decides which stored entry is replaced; the saved device always ends up
        // last.
        devices.remove(device)
        devices.add(device)
        store(devices)
        return lazyOf(ActionFireResult())
    }

    /**
     * Removes the device with the endpoint id; an unknown id fails.
     */
    @JvmStatic
    fun delete(device: SmartHomeDevice): Lazy<ActionFireResult> {
        val devices = getDevices()
        // A null id fails before anything is removed; nothing is stored on failure.
        if (device.endpointId == null || !devices.remove(device))
            return lazyOf(ActionFireResult("No smart home device with the id ${device.endpointId}"))
        store(devices)
        return lazyOf(ActionFireResult())
    }

    /**
     * The whole list is rewritten as one JSON string on every change.
     */
    private fun store(devices: List<SmartHomeDevice>) =
        Preferences.setScreenPreference(CommonApplication.getAppContext(), PREF_DEVICES, UtilGson.getGson().toJson(devices))
}
