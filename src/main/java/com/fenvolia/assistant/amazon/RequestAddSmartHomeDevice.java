/*
 * A request that carries the single smart home device to add, through a plain getter and setter.
 */
package com.fenvolia.assistant.amazon;

public class RequestAddSmartHomeDevice {
    private SmartHomeDevice smartHomeDevice;

    public SmartHomeDevice getSmartHomeDevice() {
        return smartHomeDevice;
    }

    public void setSmartHomeDevice(SmartHomeDevice smartHomeDevice) {
        this.smartHomeDevice = smartHomeDevice;
    }
}
