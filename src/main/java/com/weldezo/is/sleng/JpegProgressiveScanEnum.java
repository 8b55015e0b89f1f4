package com.weldezo.is.sleng;

/**
 * Whether JPEG output is written in one scan or progressively.
 */
public enum JpegProgressiveScanEnum {
    NONE,
    PROGRESSIVE
}
