package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageViewProps; the accessors read the decoded fields in wire order.
 */
public class ResImageViewProps extends InMessage {

    public IppProp[] props() {
        return (IppProp[]) values[0];
    }
}
