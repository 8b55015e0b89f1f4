package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpCropNamedPath; its fields go on the wire in constructor order.
 */
public class ReqImageOpCropNamedPath extends OutMessage {
    public ReqImageOpCropNamedPath(int clientId, int viewId, String[] pathNames, int tag) {
        super(clientId, tag, viewId, pathNames);
    }
}
