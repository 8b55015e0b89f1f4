package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpRotate; its fields go on the wire in constructor order.
 */
public class ReqImageOpRotate extends OutMessage {
    public ReqImageOpRotate(int clientId, int viewId, IppPixel background, double angle, int resampleType, int tag) {
        super(clientId, tag, viewId, background, angle, resampleType);
    }
}
