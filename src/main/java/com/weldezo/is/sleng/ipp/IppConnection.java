package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.InMessage;
import com.weldezo.is.ipp.messages.OutMessage;

import org.jetbrains.annotations.NotNull;

/**
 * A channel to the IPP image server that sends one request and returns its reply.
 */
public interface IppConnection {
    boolean isClosed();

    /**
     * @throws IppAccessException for an error reply, or IppConnectionException when the channel fails
     */
    @NotNull
    InMessage send(@NotNull OutMessage request) throws IppAccessException;

    void dispose();

    /**
     * Tells a pooling connection that it may hand out another channel for the next request.
     */
    void okToChangeConnection();
}
