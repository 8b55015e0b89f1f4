package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageRect; the accessors read the decoded fields in wire order.
 */
public class ResImageRect extends InMessage {

    public IppImageRect rect() {
        return (IppImageRect) values[0];
    }
}
