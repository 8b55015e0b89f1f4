package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpBlur; its fields go on the wire in constructor order.
 */
public class ReqImageOpBlur extends OutMessage {
    public ReqImageOpBlur(int clientId, int viewId, double radius, int tag) {
        super(clientId, tag, viewId, radius);
    }
}
