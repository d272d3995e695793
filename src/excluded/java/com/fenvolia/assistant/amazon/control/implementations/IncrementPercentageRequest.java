/*
 * Payload holding a percentage delta as a DoubleState. Gson maps the JSON key to the field name
 * deltaPercentage, so a rename leaves the field null.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.DoubleState;

public class IncrementPercentageRequest extends ControlRequestPayload {
    DoubleState deltaPercentage;

    public DoubleState getDeltaPercentage() {
        return deltaPercentage;
    }

    public void setDeltaPercentage(DoubleState deltaPercentage) {
        this.deltaPercentage = deltaPercentage;
    }
}
