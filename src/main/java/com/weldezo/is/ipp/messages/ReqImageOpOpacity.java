package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpOpacity; its fields go on the wire in constructor order.
 */
public class ReqImageOpOpacity extends OutMessage {
    public ReqImageOpOpacity(int clientId, int viewId, double amount, int tag) {
        super(clientId, tag, viewId, amount);
    }
}
