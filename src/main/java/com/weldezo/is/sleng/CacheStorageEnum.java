package com.weldezo.is.sleng;

/**
 * Where the image server keeps a cached intermediate image.
 */
public enum CacheStorageEnum {
    MEMORY,
    MEMORY_UNTIL_PURGE,
    PERSISTENT;

    public static final int COUNT = values().length;
}
