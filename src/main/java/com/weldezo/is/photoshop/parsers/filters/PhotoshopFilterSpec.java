package com.weldezo.is.photoshop.parsers.filters;

/**
 * One filter of a layer's filter chain. Requests only store and hand it on, in order.
 */
public abstract class PhotoshopFilterSpec {
}
