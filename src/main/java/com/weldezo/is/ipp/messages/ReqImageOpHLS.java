package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpHLS; its fields go on the wire in constructor order.
 */
public class ReqImageOpHLS extends OutMessage {
    public ReqImageOpHLS(int clientId, int viewId, double hue, double lightness, double saturation, int tag) {
        super(clientId, tag, viewId, hue, lightness, saturation);
    }
}
