/*
 * Payload holding a temperature delta as a DoubleState. Gson sets the field by its name, so a
 * rename would leave deltaTemperature null.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.DoubleState;

public class DecrementTargetTemperatureRequest extends ControlRequestPayload {
    DoubleState deltaTemperature;

    public DoubleState getDeltaTemperature() {
        return deltaTemperature;
    }

    public void setDeltaTemperature(DoubleState deltaTemperature) {
        this.deltaTemperature = deltaTemperature;
    }
}
