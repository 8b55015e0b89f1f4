package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpAssociateProfile; its fields go on the wire in constructor order.
 */
public class ReqImageOpAssociateProfile extends OutMessage {
    public ReqImageOpAssociateProfile(int clientId, int viewId, String profile, int tag) {
        super(clientId, tag, viewId, profile);
    }
}
