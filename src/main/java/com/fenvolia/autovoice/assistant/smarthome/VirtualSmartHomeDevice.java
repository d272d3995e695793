package com.fenvolia.autovoice.assistant.smarthome;

import com.fenvolia.assistant.amazon.SmartHomeDevice;

/**
 * A smart-home device that exists only in the app: commands to it reach the app's conditions.
 */
public class VirtualSmartHomeDevice extends SmartHomeDevice {
}
