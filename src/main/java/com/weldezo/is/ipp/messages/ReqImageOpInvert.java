package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpInvert; its fields go on the wire in constructor order.
 */
public class ReqImageOpInvert extends OutMessage {
    public ReqImageOpInvert(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
