package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageSaveProgress; the accessors read the decoded fields in wire order.
 */
public class ResImageSaveProgress extends InMessage {

    public int status() {
        return (Integer) values[0];
    }

    public long precedingSaves() {
        return (Long) values[1];
    }

    public long precedingPixels() {
        return (Long) values[2];
    }

    public long pixelsWritten() {
        return (Long) values[3];
    }

    public long pixelsTotal() {
        return (Long) values[4];
    }
}
