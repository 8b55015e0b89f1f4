package com.weldezo.is.sleng;

/**
 * Encoding applied to a response's data on top of its format.
 */
public enum ImageEncodingEnum {
    NONE
}
