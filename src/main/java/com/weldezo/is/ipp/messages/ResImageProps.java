package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImageProps; the accessors read the decoded fields in wire order.
 */
public class ResImageProps extends InMessage {

    public IppProp[] props() {
        return (IppProp[]) values[0];
    }
}
