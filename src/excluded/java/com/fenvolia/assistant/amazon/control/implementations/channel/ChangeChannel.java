/*
 * Payload carrying a channel and its metadata. It has no setters, so Gson fills both fields by
 * reflection.
 */
package com.fenvolia.assistant.amazon.control.implementations.channel;

import com.fenvolia.assistant.amazon.control.ControlRequestPayload;
import com.fenvolia.assistant.amazon.control.implementations.data.Channel;
import com.fenvolia.assistant.amazon.control.implementations.data.ChannelMetadata;

public class ChangeChannel extends ControlRequestPayload {
    private Channel channel;
    private ChannelMetadata channelMetadata;

    /**
     * Creates an empty Channel on first access when the payload had none, so this getter never
     * returns null.
     */
    public Channel getChannel() {
        if (channel ==null)
            channel = new Channel();
        return channel;
    }

    /**
     * Creates an empty ChannelMetadata on first access when the field is null, so callers can read
     * it without a null check.
     */
    public ChannelMetadata getChannelMetadata() {
        if (channelMetadata == null)
            channelMetadata = new ChannelMetadata();
        return channelMetadata;
    }
}
