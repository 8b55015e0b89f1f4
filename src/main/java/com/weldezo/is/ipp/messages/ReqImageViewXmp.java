package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageViewXmp; its fields go on the wire in constructor order.
 */
public class ReqImageViewXmp extends OutMessage {
    public ReqImageViewXmp(int clientId, int viewId, int schema, int tag) {
        super(clientId, tag, viewId, schema);
    }
}
