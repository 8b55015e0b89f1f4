package com.weldezo.is.ipp.messages;

/**
 * IPP value IppUri.
 */
public class IppUri extends IppValue {
    public IppUri(String uri, String user, String password, String[] headerNames, String[] headerValues) {
        super(uri, user, password, headerNames, headerValues);
    }

    public String uri() {
        return (String) f[0];
    }

    public String user() {
        return (String) f[1];
    }

    public String password() {
        return (String) f[2];
    }

    public String[] headerNames() {
        return (String[]) f[3];
    }

    public String[] headerValues() {
        return (String[]) f[4];
    }
}
