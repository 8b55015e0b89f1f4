package com.weldezo.is.sleng;

/**
 * Whether a merged layer goes over or under the layer it is merged into.
 */
public enum MergeOrderEnum {
    OVER,
    UNDER
}
