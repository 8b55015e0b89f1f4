package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpCrop; its fields go on the wire in constructor order.
 */
public class ReqImageOpCrop extends OutMessage {
    public ReqImageOpCrop(int clientId, int viewId, double x, double y, double width, double height, IppPixel fill, boolean subPixel, int tag) {
        super(clientId, tag, viewId, x, y, width, height, fill, subPixel);
    }
}
