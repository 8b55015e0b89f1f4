package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageSaveProgress; its fields go on the wire in constructor order.
 */
public class ReqImageSaveProgress extends OutMessage {
    public ReqImageSaveProgress(int clientId, IppUuid saveId, int tag) {
        super(clientId, tag, saveId);
    }
}
