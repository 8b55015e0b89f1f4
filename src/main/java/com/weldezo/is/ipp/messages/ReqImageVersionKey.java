package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageVersionKey; its fields go on the wire in constructor order.
 */
public class ReqImageVersionKey extends OutMessage {
    public ReqImageVersionKey(int clientId, IppImageAnchor anchor, int tag) {
        super(clientId, tag, anchor);
    }
}
