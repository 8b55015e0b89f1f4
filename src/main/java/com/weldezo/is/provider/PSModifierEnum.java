package com.weldezo.is.provider;

/**
 * Modifiers of an image-serving (platform server) text request, one per request key regardless of
 * case (see ps.provider.parsers.query.PSModifierKeyConverter). Names starting with "I_" are set
 * internally and are never accepted as request keys.
 */
public enum PSModifierEnum {
    REQ,
    FMT,
    LOCALE,
    LABELKEY,
    ID,
    HANDLER,
    CACHE
}
