package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpBrightnessContrast; its fields go on the wire in constructor order.
 */
public class ReqImageOpBrightnessContrast extends OutMessage {
    public ReqImageOpBrightnessContrast(int clientId, int viewId, double brightness, double contrast, int tag) {
        super(clientId, tag, viewId, brightness, contrast);
    }
}
