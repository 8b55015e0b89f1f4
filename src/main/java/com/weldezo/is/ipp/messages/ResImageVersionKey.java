package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageVersionKey; the accessors read the decoded fields in wire order.
 */
public class ResImageVersionKey extends InMessage {

    public byte[] imageKey() {
        return (byte[]) values[0];
    }
}
