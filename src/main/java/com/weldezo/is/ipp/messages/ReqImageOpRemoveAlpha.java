package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpRemoveAlpha; its fields go on the wire in constructor order.
 */
public class ReqImageOpRemoveAlpha extends OutMessage {
    public ReqImageOpRemoveAlpha(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
