package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageOpText; its fields go on the wire in constructor order.
 */
public class ReqImageOpText extends OutMessage {
    private final IppProp[] attributes_;

    public ReqImageOpText(int clientId, int viewId, String text, IppProp[] attributes, int tag) {
        super(clientId, tag, viewId, text, attributes);
        this.attributes_ = attributes;
    }
}
