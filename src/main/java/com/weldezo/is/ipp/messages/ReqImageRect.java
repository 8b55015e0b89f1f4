package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqImageRect; its fields go on the wire in constructor order.
 */
public class ReqImageRect extends OutMessage {
    private final IppProp[] props_;

    public ReqImageRect(int clientId, int viewId, int stateId, IppImageRectAddr address, double xDpi, double yDpi, IppProp[] props, boolean compressed, int tag) {
        super(clientId, tag, viewId, stateId, address, xDpi, yDpi, props, compressed);
        this.props_ = props;
    }
}
