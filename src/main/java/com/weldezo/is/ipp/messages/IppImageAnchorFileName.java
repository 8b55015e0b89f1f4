/*
 * An anchor holding a file name and an int asset type, encoded as two fields in that order.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorFileName.
 */
public class IppImageAnchorFileName extends IppImageAnchor {
    public IppImageAnchorFileName(String fileName, int assetType) {
        super(fileName, assetType);
    }

    public String fileName() {
        return (String) fields[0];
    }

    public int assetType() {
        return (Integer) fields[1];
    }
}
