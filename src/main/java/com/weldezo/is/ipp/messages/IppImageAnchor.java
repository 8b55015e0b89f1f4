package com.weldezo.is.ipp.messages;

/**
 * Base of the IPP image anchors: what a view is opened from (a file, a URL, a solid colour ...).
 */
public abstract class IppImageAnchor extends IppValue {
    protected IppImageAnchor(Object... fields) {
        super(fields);
    }
}
