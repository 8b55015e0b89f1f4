package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpScaleWithPrefilter; its fields go on the wire in constructor order.
 */
public class ReqImageOpScaleWithPrefilter extends OutMessage {
    public ReqImageOpScaleWithPrefilter(int clientId, int viewId, int resampleType, double xFactor, double yFactor, double prefilter, boolean interpNonPow2, int tag) {
        super(clientId, tag, viewId, resampleType, xFactor, yFactor, prefilter, interpNonPow2);
    }
}
