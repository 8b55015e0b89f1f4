package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageViewProps; its fields go on the wire in constructor order.
 */
public class ReqImageViewProps extends OutMessage {
    public ReqImageViewProps(int clientId, int viewId, int tag) {
        super(clientId, tag, viewId);
    }
}
