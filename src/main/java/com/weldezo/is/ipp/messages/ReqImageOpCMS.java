package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpCMS; its fields go on the wire in constructor order.
 */
public class ReqImageOpCMS extends OutMessage {
    public ReqImageOpCMS(int clientId, int viewId, int flags, int renderIntent, boolean blackPointCompensation, boolean dither, String srcProfile, String dstProfile, int tag) {
        super(clientId, tag, viewId, flags, renderIntent, blackPointCompensation, dither, srcProfile, dstProfile);
    }
}
