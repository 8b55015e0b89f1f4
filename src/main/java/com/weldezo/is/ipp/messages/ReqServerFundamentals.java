package com.weldezo.is.ipp.messages;

/**
 * IPP request ReqServerFundamentals; its fields go on the wire in constructor order.
 */
public class ReqServerFundamentals extends OutMessage {
    public ReqServerFundamentals(int clientId, int tag) {
        super(clientId, tag);
    }
}
