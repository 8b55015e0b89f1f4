package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageViewCopyImage; its fields go on the wire in constructor order.
 */
public class ReqImageViewCopyImage extends OutMessage {
    private final IppProp[] props_;

    public ReqImageViewCopyImage(int clientId, int viewId, IppProp[] props, int tag) {
        super(clientId, tag, viewId, props);
        this.props_ = props;
    }
}
