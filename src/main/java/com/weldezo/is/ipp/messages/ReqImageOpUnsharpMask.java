package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpUnsharpMask; its fields go on the wire in constructor order.
 */
public class ReqImageOpUnsharpMask extends OutMessage {
    public ReqImageOpUnsharpMask(int clientId, int viewId, double amount, double radius, double threshold, boolean lightnessOnly, boolean sameParametersAtAllScales, int tag) {
        super(clientId, tag, viewId, amount, radius, threshold, lightnessOnly, sameParametersAtAllScales);
    }
}
