package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageTimes; its fields go on the wire in constructor order.
 */
public class ReqImageTimes extends OutMessage {
    public ReqImageTimes(int clientId, IppImageAnchor anchor, int tag) {
        super(clientId, tag, anchor);
    }
}
