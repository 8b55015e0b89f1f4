package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpAssociateProfileUri; its fields go on the wire in constructor order.
 */
public class ReqImageOpAssociateProfileUri extends OutMessage {
    public ReqImageOpAssociateProfileUri(int clientId, int viewId, IppUri profile, int tag) {
        super(clientId, tag, viewId, profile);
    }
}
