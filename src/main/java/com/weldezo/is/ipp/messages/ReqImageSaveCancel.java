package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageSaveCancel; its fields go on the wire in constructor order.
 */
public class ReqImageSaveCancel extends OutMessage {
    public ReqImageSaveCancel(int clientId, IppUuid saveId, int tag) {
        super(clientId, tag, saveId);
    }
}
