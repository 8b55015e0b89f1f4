package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpAffine; its fields go on the wire in constructor order.
 */
public class ReqImageOpAffine extends OutMessage {
    public ReqImageOpAffine(int clientId, int viewId, IppPixel background, IppMat3x2 matrix, int resampleType, boolean interpNonPow2, int tag) {
        super(clientId, tag, viewId, background, matrix, resampleType, interpNonPow2);
    }
}
