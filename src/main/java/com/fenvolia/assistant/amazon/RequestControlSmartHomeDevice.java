/*
 * Holds a device identifier as its only, private field.
 */
package com.fenvolia.assistant.amazon;

public class RequestControlSmartHomeDevice {
    private String deviceId;
}
