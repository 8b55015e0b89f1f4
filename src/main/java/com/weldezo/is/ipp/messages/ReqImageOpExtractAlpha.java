package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpExtractAlpha; its fields go on the wire in constructor order.
 */
public class ReqImageOpExtractAlpha extends OutMessage {
    public ReqImageOpExtractAlpha(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
