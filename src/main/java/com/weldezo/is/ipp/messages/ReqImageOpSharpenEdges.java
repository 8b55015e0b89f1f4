package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpSharpenEdges; its fields go on the wire in constructor order.
 */
public class ReqImageOpSharpenEdges extends OutMessage {
    public ReqImageOpSharpenEdges(int clientId, int viewId, double radius, int tag) {
        super(clientId, tag, viewId, radius);
    }
}
