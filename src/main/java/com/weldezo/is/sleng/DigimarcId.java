package com.weldezo.is.sleng;

/**
 * The Digimarc watermark id written into output images.
 */
public final class DigimarcId {
    private final int id;

    public DigimarcId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
