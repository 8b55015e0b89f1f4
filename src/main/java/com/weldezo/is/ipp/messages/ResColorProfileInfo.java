package com.weldezo.is.ipp.messages;

/**
 * IPP response ResColorProfileInfo; the accessors read the decoded fields in wire order.
 */
public class ResColorProfileInfo extends InMessage {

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
