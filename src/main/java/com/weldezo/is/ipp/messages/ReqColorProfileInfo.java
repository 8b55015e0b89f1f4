package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqColorProfileInfo; its fields go on the wire in constructor order.
 */
public class ReqColorProfileInfo extends OutMessage {
    public ReqColorProfileInfo(int clientId, String path, int tag) {
        super(clientId, tag, path);
    }
}
