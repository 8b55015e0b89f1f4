package com.weldezo.is.ipp.messages;

/**
 * IPP response ResColorProfileInfoUri; the accessors read the decoded fields in wire order.
 */
public class ResColorProfileInfoUri extends InMessage {

    public int colorModel() {
        return (Integer) values[0];
    }

    public String description() {
        return (String) values[2];
    }

    public String signature() {
        return (String) values[3];
    }
}
