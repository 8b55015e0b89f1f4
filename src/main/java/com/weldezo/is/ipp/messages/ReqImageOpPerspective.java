package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpPerspective; its fields go on the wire in constructor order.
 */
public class ReqImageOpPerspective extends OutMessage {
    public ReqImageOpPerspective(int clientId, int viewId, double[] points, String renderSettings, boolean allowPrescaling, int tag) {
        super(clientId, tag, viewId, points, renderSettings, allowPrescaling);
    }
}
