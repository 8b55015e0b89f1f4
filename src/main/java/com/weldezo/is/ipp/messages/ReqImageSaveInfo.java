package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageSaveInfo; its fields go on the wire in constructor order.
 */
public class ReqImageSaveInfo extends OutMessage {
    public ReqImageSaveInfo(int clientId, IppUuid saveId, int tag) {
        super(clientId, tag, saveId);
    }
}
