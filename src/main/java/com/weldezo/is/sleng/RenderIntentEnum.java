package com.weldezo.is.sleng;

/**
 * ICC rendering intents of a colour conversion.
 */
public enum RenderIntentEnum {
    PERCEPTUAL,
    RELATIVE_COLORIMETRIC,
    SATURATION,
    ABSOLUTE_COLORIMETRIC
}
