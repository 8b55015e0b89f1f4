package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageViewXmp; the accessors read the decoded fields in wire order.
 */
public class ResImageViewXmp extends InMessage {

    public String xmpData() {
        return (String) values[0];
    }
}
