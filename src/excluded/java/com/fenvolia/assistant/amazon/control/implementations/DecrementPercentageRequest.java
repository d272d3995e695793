/*
 * Payload holding a percentage delta as a DoubleState. Gson fills it by field name, so the field
 * must stay named deltaPercentage to match the JSON key.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.DoubleState;

public class DecrementPercentageRequest extends ControlRequestPayload {
    private DoubleState deltaPercentage;

    public DoubleState getDeltaPercentage() {
        return deltaPercentage;
    }

    public void setDeltaPercentage(DoubleState deltaPercentage) {
        this.deltaPercentage = deltaPercentage;
    }
}
