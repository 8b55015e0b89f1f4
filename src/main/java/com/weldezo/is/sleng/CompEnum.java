package com.weldezo.is.sleng;

/**
 * Components of an image an operation can apply to.
 */
public enum CompEnum {
    ALL,
    ALPHA
}
