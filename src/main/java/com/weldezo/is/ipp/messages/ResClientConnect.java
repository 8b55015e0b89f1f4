package com.weldezo.is.ipp.messages;

/**
 * IPP response ResClientConnect; the accessors read the decoded fields in wire order.
 */
public class ResClientConnect extends InMessage {

    public int clientId() {
        return (Integer) values[0];
    }
}
