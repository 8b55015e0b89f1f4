/*
 * An anchor holding one URL string, its only encoded field.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppImageAnchorS3File.
 */
public class IppImageAnchorS3File extends IppImageAnchor {
    public IppImageAnchorS3File(String url) {
        super(url);
    }

    public String url() {
        return (String) fields[0];
    }
}
