package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageSaveInfo; the accessors read the decoded fields in wire order.
 */
public class ResImageSaveInfo extends InMessage {

    public long statusChanged() {
        return (Long) values[1];
    }

    public String[] whatFailed() {
        return (String[]) values[2];
    }
}
