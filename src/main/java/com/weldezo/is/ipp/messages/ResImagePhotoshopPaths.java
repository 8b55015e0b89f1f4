package com.weldezo.is.ipp.messages;

/**
 * IPP response ResImagePhotoshopPaths; the accessors read the decoded fields in wire order.
 */
public class ResImagePhotoshopPaths extends InMessage {

    public String[] pathnames() {
        return (String[]) values[0];
    }
}
