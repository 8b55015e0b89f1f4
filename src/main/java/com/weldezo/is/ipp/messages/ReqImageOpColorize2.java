package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpColorize2; its fields go on the wire in constructor order.
 */
public class ReqImageOpColorize2 extends OutMessage {
    public ReqImageOpColorize2(int clientId, int viewId, int color, int tag) {
        super(clientId, tag, viewId, color);
    }
}
