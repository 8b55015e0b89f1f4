package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageProps; its fields go on the wire in constructor order.
 */
public class ReqImageProps extends OutMessage {
    public ReqImageProps(int clientId, IppImageAnchor anchor, int tag) {
        super(clientId, tag, anchor);
    }
}
