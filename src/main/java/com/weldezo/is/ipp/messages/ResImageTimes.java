package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageTimes; the accessors read the decoded fields in wire order.
 */
public class ResImageTimes extends InMessage {

    public long created() {
        return (Long) values[0];
    }

    public long modified() {
        return (Long) values[1];
    }

    public long expiration() {
        return (Long) values[2];
    }
}
