package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpMask; its fields go on the wire in constructor order.
 */
public class ReqImageOpMask extends OutMessage {
    public ReqImageOpMask(int clientId, int viewId, int maskViewId, boolean invert, int x, int y, int tag) {
        super(clientId, tag, viewId, maskViewId, invert, x, y);
    }
}
