package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorRandomAccessUrl.
 */
public class IppImageAnchorRandomAccessUrl extends IppImageAnchor {
    public IppImageAnchorRandomAccessUrl(String url, String user, String password, String[] headerNames, String[] headerValues, int assetType) {
        super(url, user, password, headerNames, headerValues, assetType);
    }

    public String url() {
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

    public int assetType() {
        return (Integer) f[5];
    }
}
