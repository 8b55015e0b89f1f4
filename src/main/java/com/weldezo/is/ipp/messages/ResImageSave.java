package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageSave; the accessors read the decoded fields in wire order.
 */
public class ResImageSave extends InMessage {

    public IppUuid saveId() {
        return (IppUuid) values[0];
    }
}
