/*
 * Payload holding a target temperature as a DoubleState. Gson fills the field by name, so
 * targetTemperature must match the payload key or it stays null.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.DoubleState;

public class SetTargetTemperatureRequest extends ControlRequestPayload {
    DoubleState targetTemperature;

    public DoubleState getTargetTemperature() {
        return targetTemperature;
    }

    public void setTargetTemperature(DoubleState targetTemperature) {
        this.targetTemperature = targetTemperature;
    }
}
