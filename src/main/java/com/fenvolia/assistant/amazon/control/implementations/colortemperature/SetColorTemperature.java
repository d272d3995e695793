/*
 * Payload holding a color temperature in kelvin as a read-only int. Gson fills it by reflection,
 * and it stays 0 when the key is missing.
 */
package com.fenvolia.assistant.amazon.control.implementations.colortemperature;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;

public class SetColorTemperature extends ControlRequestPayload {
    private int colorTemperatureInKelvin;

    public int getColorTemperatureInKelvin() {
        return colorTemperatureInKelvin;
    }
}
