package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpShadeColor; its fields go on the wire in constructor order.
 */
public class ReqImageOpShadeColor extends OutMessage {
    public ReqImageOpShadeColor(int clientId, int viewId, int srcViewId, int color, boolean adjustBrightness, double contrast, int tag) {
        super(clientId, tag, viewId, srcViewId, color, adjustBrightness, contrast);
    }
}
