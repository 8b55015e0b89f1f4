package com.weldezo.is.xfl;

/**
 * An XFL request that can not be answered; the message is given to the client.
 */
public class XFLServerResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public XFLServerResponseException(String message) {
        super(message);
    }

    public XFLServerResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
