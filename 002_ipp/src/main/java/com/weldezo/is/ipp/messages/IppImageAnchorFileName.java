package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorFileName.
 */
public class IppImageAnchorFileName extends IppImageAnchor {
    public IppImageAnchorFileName(String fileName, int assetType) {
        super(fileName, assetType);
    }

    public String fileName() {
        return (String) f[0];
    }

    public int assetType() {
        return (Integer) f[1];
    }
}
