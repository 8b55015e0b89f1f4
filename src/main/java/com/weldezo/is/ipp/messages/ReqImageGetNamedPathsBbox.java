package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageGetNamedPathsBbox; its fields go on the wire in constructor order.
 */
public class ReqImageGetNamedPathsBbox extends OutMessage {
    public ReqImageGetNamedPathsBbox(int clientId, int viewId, String[] pathNames, int tag) {
        super(clientId, tag, viewId, pathNames);
    }
}
