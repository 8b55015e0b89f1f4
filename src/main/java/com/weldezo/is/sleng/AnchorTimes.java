package com.weldezo.is.sleng;

/**
 * File times of an image, in ms since the epoch; an expiration of 0 means none.
 */
public final class AnchorTimes {
    private final long created;

    private final long modified;

    private final long expiration;

    public AnchorTimes(long created, long modified, long expiration) {
        this.created = created;
        this.modified = modified;
        this.expiration = expiration;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public long getExpiration() {
        return expiration;
    }
}
