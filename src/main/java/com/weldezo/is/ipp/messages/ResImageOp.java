package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageOp; the accessors read the decoded fields in wire order.
 */
public class ResImageOp extends InMessage {

    public int viewId() {
        return (Integer) values[0];
    }

    public int stateId() {
        return (Integer) values[1];
    }

    public int xDim() {
        return (Integer) values[2];
    }

    public int yDim() {
        return (Integer) values[3];
    }

    public IppProp[] props() {
        return (IppProp[]) values[4];
    }
}
