package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageViewCreate; its fields go on the wire in constructor order.
 */
public class ReqImageViewCreate extends OutMessage {
    private final IppProp[] props_;

    public ReqImageViewCreate(int clientId, IppImageAnchor anchor, IppProp[] props, int tag) {
        super(clientId, tag, anchor, props);
        this.props_ = props;
    }
}
