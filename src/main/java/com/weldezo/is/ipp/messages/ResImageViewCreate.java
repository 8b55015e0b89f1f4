package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageViewCreate; the accessors read the decoded fields in wire order.
 */
public class ResImageViewCreate extends InMessage {

    public int viewId() {
        return (Integer) values[0];
    }

    public int stateId() {
        return (Integer) values[1];
    }

    public int imageXDim() {
        return (Integer) values[2];
    }

    public int imageYDim() {
        return (Integer) values[3];
    }

    public double xDpi() {
        return (Double) values[4];
    }

    public double yDpi() {
        return (Double) values[5];
    }
}
