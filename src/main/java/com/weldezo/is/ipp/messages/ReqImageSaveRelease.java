package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageSaveRelease; its fields go on the wire in constructor order.
 */
public class ReqImageSaveRelease extends OutMessage {
    public ReqImageSaveRelease(int clientId, IppUuid saveId, int tag) {
        super(clientId, tag, saveId);
    }
}
