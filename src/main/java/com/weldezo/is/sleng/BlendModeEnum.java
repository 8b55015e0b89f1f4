package com.weldezo.is.sleng;

/**
 * How the pixels of a merged layer combine with the ones below.
 */
public enum BlendModeEnum {
    NORMAL,
    MULTIPLY,
    SCREEN,
    DARKEN,
    LIGHTEN
}
