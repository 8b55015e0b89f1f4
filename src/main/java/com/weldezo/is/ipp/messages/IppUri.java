/*
 * A URI with user, password and header name and value arrays, carried as five fields in
 * constructor order.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppUri.
 */
public class IppUri extends IppValue {
    public IppUri(String uri, String user, String password, String[] headerNames, String[] headerValues) {
        super(uri, user, password, headerNames, headerValues);
    }

    public String uri() {
        return (String) fields[0];
    }

    public String user() {
        return (String) fields[1];
    }

    public String password() {
        return (String) fields[2];
    }

    public String[] headerNames() {
        // This is decoded as String[] because the array's component type name is written with it.
        return (String[]) fields[3];
    }

    public String[] headerValues() {
        return (String[]) fields[4];
    }
}
