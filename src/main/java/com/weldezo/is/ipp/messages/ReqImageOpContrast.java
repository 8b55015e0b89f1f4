package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpContrast; its fields go on the wire in constructor order.
 */
public class ReqImageOpContrast extends OutMessage {
    public ReqImageOpContrast(int clientId, int viewId, double contrast, int tag) {
        super(clientId, tag, viewId, contrast);
    }
}
