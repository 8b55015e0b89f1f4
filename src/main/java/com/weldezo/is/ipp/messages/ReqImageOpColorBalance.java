package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpColorBalance; its fields go on the wire in constructor order.
 */
public class ReqImageOpColorBalance extends OutMessage {
    public ReqImageOpColorBalance(int clientId, int viewId, boolean preserveLuminosity, byte[] settings, int tag) {
        super(clientId, tag, viewId, preserveLuminosity, settings);
    }
}
