/*
 * An anchor for a URL with user, password, parallel arrays of header names and values, and an
 * asset type, encoded as six fields.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorRandomAccessUrl.
 */
public class IppImageAnchorRandomAccessUrl extends IppImageAnchor {
    public IppImageAnchorRandomAccessUrl(String url, String user, String password, String[] headerNames, String[] headerValues, int assetType) {
        super(url, user, password, headerNames, headerValues, assetType);
    }

    public String url() {
        return (String) fields[0];
    }

    public String user() {
        return (String) fields[1];
    }

    public String password() {
        return (String) fields[2];
    }

    public String[] headerNames() {
        // String arrays travel as typed A values, so they decode back as String[] and this cast
        // holds.
        return (String[]) fields[3];
    }

    public String[] headerValues() {
        return (String[]) fields[4];
    }

    public int assetType() {
        return (Integer) fields[5];
    }
}
