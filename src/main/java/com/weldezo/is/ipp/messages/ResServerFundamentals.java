package com.weldezo.is.ipp.messages;

/**
 * IPP response ResServerFundamentals; the accessors read the decoded fields in wire order.
 */
public class ResServerFundamentals extends InMessage {

    public String serverEdition() {
        return (String) values[0];
    }

    public long serverBuildDate() {
        return (Long) values[1];
    }

    public long uptime() {
        return (Long) values[2];
    }

    public String serverOsName() {
        return (String) values[3];
    }

    public boolean imageRenderingAvailable() {
        return (Boolean) values[4];
    }

    public int imageRenderingSchema() {
        return (Integer) values[5];
    }
}
