package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpClipPath; its fields go on the wire in constructor order.
 */
public class ReqImageOpClipPath extends OutMessage {
    public ReqImageOpClipPath(int clientId, int viewId, String path, double xScale, double yScale, double xOffset, double yOffset, boolean antialias, boolean invert, int tag) {
        super(clientId, tag, viewId, path, xScale, yScale, xOffset, yOffset, antialias, invert);
    }
}
