package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpPixelType; its fields go on the wire in constructor order.
 */
public class ReqImageOpPixelType extends OutMessage {
    public ReqImageOpPixelType(int clientId, int viewId, int pixelType, int tag) {
        super(clientId, tag, viewId, pixelType);
    }
}
