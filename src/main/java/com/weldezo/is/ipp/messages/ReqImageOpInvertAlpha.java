package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpInvertAlpha; its fields go on the wire in constructor order.
 */
public class ReqImageOpInvertAlpha extends OutMessage {
    public ReqImageOpInvertAlpha(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
