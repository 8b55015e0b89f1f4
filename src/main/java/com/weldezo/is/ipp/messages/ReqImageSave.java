package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageSave; its fields go on the wire in constructor order.
 */
public class ReqImageSave extends OutMessage {
    private final IppProp[] props_;

    public ReqImageSave(int clientId, int viewId, IppImageAnchor anchor, IppProp[] props, int tag) {
        super(clientId, tag, viewId, anchor, props);
        this.props_ = props;
    }
}
