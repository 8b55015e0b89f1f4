package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpCMSUri; its fields go on the wire in constructor order.
 */
public class ReqImageOpCMSUri extends OutMessage {
    public ReqImageOpCMSUri(int clientId, int viewId, int flags, int renderIntent, boolean blackPointCompensation, boolean dither, IppUri srcProfile, IppUri dstProfile, int tag) {
        super(clientId, tag, viewId, flags, renderIntent, blackPointCompensation, dither, srcProfile, dstProfile);
    }
}
