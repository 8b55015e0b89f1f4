package com.weldezo.is.ipp.messages;

/**
 * IPP error reply: the failure code and text, with the paths involved when an anchor failed.
 */
public class ErrMessage extends InMessage {

    public int code() {
        return (Integer) values[0];
    }

    public String text() {
        return (String) values[1];
    }

    public String originalPath() {
        return (String) values[2];
    }

    public String resolvedPath() {
        return (String) values[3];
    }
}
