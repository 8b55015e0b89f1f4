package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageGetNamedPathsBbox; the accessors read the decoded fields in wire order.
 */
public class ResImageGetNamedPathsBbox extends InMessage {

    public IppRect pathRect() {
        return (IppRect) values[0];
    }
}
