package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * The Digimarc watermark settings: the copyright text and the strength of the mark.
 */
public final class DigimarcInfo {
    @NotNull
    private final String copyright;

    private final int strength;

    public DigimarcInfo(@NotNull String copyright, int strength) {
        this.copyright = copyright;
        this.strength = strength;
    }

    @NotNull
    public String getCopyright() {
        return copyright;
    }

    public int getStrength() {
        return strength;
    }
}
