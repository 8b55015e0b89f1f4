package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpBlurSharpen; its fields go on the wire in constructor order.
 */
public class ReqImageOpBlurSharpen extends OutMessage {
    public ReqImageOpBlurSharpen(int clientId, int viewId, double amount, int tag) {
        super(clientId, tag, viewId, amount);
    }
}
