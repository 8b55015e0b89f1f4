package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpMerge; its fields go on the wire in constructor order.
 */
public class ReqImageOpMerge extends OutMessage {
    public ReqImageOpMerge(int clientId, int viewId, int srcViewId, int blendMode, int order, double x, double y, boolean subPixel, int tag) {
        super(clientId, tag, viewId, srcViewId, blendMode, order, x, y, subPixel);
    }
}
