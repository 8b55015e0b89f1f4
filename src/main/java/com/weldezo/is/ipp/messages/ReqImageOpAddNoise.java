package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpAddNoise; its fields go on the wire in constructor order.
 */
public class ReqImageOpAddNoise extends OutMessage {
    public ReqImageOpAddNoise(int clientId, int viewId, int amount, int distribution, int grayscale, int tag) {
        super(clientId, tag, viewId, amount, distribution, grayscale);
    }
}
