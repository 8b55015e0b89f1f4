package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImagePhotoshopPaths; its fields go on the wire in constructor order.
 */
public class ReqImagePhotoshopPaths extends OutMessage {
    public ReqImagePhotoshopPaths(int clientId, IppImageAnchor anchor, int tag) {
        super(clientId, tag, anchor);
    }
}
