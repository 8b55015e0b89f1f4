package com.weldezo.is.sleng;

/**
 * Whether a cache may be used for a response.
 */
public enum CacheEnum {
    ON,
    OFF
}
