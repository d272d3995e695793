/*
 * Payload holding a color temperature as an IntegerState. Gson fills it by field name, so
 * colorTemperature must match the payload key or it stays null.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.IntegerState;

public class SetColorTemperatureRequest extends ControlRequestPayload {
    private IntegerState colorTemperature;

    public IntegerState getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(IntegerState colorTemperature) {
        this.colorTemperature = colorTemperature;
    }
}
