package com.weldezo.is.provider;

/**
 * Kinds of the parts of a request query.
 */
public enum QueryModifierType {
    /** {@code key=value}: a request modifier */
    MODIFIER,
    /** {@code $name=value}: a variable substituted into the request */
    VARIABLE,
    /** {@code $name$}: a catalog macro, expanded into modifiers */
    MACRO
}
