/*
 * Holds one query part as an immutable kind, key and value, built only through the static factory.
 * Query matches parts by kind and key, and uses the last value found.
 */
package com.weldezo.is.provider;

import org.jetbrains.annotations.NotNull;

/**
 * One part of a request query, as written: its kind, its key and its value ("" when it has none).
 */
public final class QueryModifier {
    @NotNull
    private final QueryModifierType type;
    @NotNull
    private final String key;
    @NotNull
    private final String value;

    @NotNull
    public static QueryModifier queryModifier(@NotNull QueryModifierType type, @NotNull String key, @NotNull String value) {
        return new QueryModifier(type, key, value);
    }

    private QueryModifier(@NotNull QueryModifierType type, @NotNull String key, @NotNull String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    @NotNull
    public QueryModifierType getType() {
        return type;
    }

    @NotNull
    public String getKey() {
        return key;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints as kind:key=value, so a part without a value ends in '=', for example MACRO:$m$=.
        return type + ":" + key + "=" + value;
    }
}
