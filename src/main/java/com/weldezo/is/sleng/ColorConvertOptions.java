/*
 * Holds the final settings for one colour-profile conversion: a rendering intent and two flags,
 * which Engine passes whole to the top layer's colorConvert.
 */
package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a conversion between colour profiles.
 */
public final class ColorConvertOptions {
    @NotNull
    public final RenderIntentEnum renderIntent;

    public final boolean blackPointCompensation;

    public final boolean dither;

    public ColorConvertOptions(@NotNull RenderIntentEnum renderIntent, boolean blackPointCompensation, boolean dither) {
        this.renderIntent = renderIntent;
        this.blackPointCompensation = blackPointCompensation;
        this.dither = dither;
    }
}
