/*
 * Payload holding an int brightness delta. Because the field is a primitive, it reads 0 when the
 * JSON leaves it out.
 */
package com.fenvolia.assistant.amazon.control.implementations.brightness;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;

public class AdjustBrightness extends ControlRequestPayload {
    private int brightnessDelta;

    public int getBrightnessDelta() {
        return brightnessDelta;
    }

    public void setBrightnessDelta(int brightnessDelta) {
        this.brightnessDelta = brightnessDelta;
    }
}
