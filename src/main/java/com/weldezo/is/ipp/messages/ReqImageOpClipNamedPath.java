package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpClipNamedPath; its fields go on the wire in constructor order.
 */
public class ReqImageOpClipNamedPath extends OutMessage {
    public ReqImageOpClipNamedPath(int clientId, int viewId, String[] pathNames, boolean[] antialias, boolean[] inverted, int tag) {
        super(clientId, tag, viewId, pathNames, antialias, inverted);
    }
}
