package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageViewDestroy; its fields go on the wire in constructor order.
 */
public class ReqImageViewDestroy extends OutMessage {
    public ReqImageViewDestroy(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
