/*
 * Payload holding a percentage as a DoubleState. Gson sets the field by its name, so a renamed
 * percentageState would stay null after parsing.
 */
package com.fenvolia.assistant.amazon.control.implementations;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.DoubleState;

public class SetPercentageRequest extends ControlRequestPayload {
    DoubleState percentageState;

    public DoubleState getPercentageState() {
        return percentageState;
    }

    public void setPercentageState(DoubleState percentageState) {
        this.percentageState = percentageState;
    }
}
