package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpDilate; its fields go on the wire in constructor order.
 */
public class ReqImageOpDilate extends OutMessage {
    public ReqImageOpDilate(int clientId, int viewId, boolean mask, double radius, int mode, boolean sameRadiusAtAllScales, int tag) {
        super(clientId, tag, viewId, mask, radius, mode, sameRadiusAtAllScales);
    }
}
