/*
 * Payload with a channel count that has only a getter. Gson sets it by reflection, and it stays 0
 * when the key is absent.
 */
package com.fenvolia.assistant.amazon.control.implementations.channel;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;

public class SkipChannels extends ControlRequestPayload {
    private int channelCount;

    public int getChannelCount() {
        return channelCount;
    }
}
