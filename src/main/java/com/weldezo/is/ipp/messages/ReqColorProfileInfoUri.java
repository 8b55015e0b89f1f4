package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqColorProfileInfoUri; its fields go on the wire in constructor order.
 */
public class ReqColorProfileInfoUri extends OutMessage {
    public ReqColorProfileInfoUri(int clientId, IppUri uri, int tag) {
        super(clientId, tag, uri);
    }
}
