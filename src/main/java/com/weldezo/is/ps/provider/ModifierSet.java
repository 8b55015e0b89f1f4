/*
 * Holds a request's modifier values under typed ModifierEnum keys. Because put takes a value of
 * the key's type T, the unchecked casts in the getters return what was stored under that key.
 */
package com.weldezo.is.ps.provider;

import com.weldezo.is.ps.provider.defs.ModifierEnum;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The modifier values of a request, by their typed keys.
 */
public final class ModifierSet {
    @NotNull
    private final Map<ModifierEnum<?>, Object> values;

    public ModifierSet() {
        this.values = new HashMap<ModifierEnum<?>, Object>();
    }

    public ModifierSet(@NotNull ModifierSet other) {
        // The copy has its own map, so later puts on either set do not reach the other. The values
        // themselves are shared.
        this.values = new HashMap<ModifierEnum<?>, Object>(other.values);
    }

    public <T> void put(@NotNull ModifierEnum<T> key, T value) {
        values.put(key, value);
    }

    /**
     * @throws IllegalStateException when the set holds no value for the key
     */
    @SuppressWarnings("unchecked")
    public <T> T getOrDie(@NotNull ModifierEnum<T> key) {
        // Presence is decided by containsKey, not by a null check. A key stored with null
        // therefore returns null rather than throwing.
        if (!values.containsKey(key)) {
            throw new IllegalStateException("modifier not set: " + key);
        }
        return (T) values.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(@NotNull ModifierEnum<T> key, T defaultValue) {
        // As in getOrDie, a key stored with null yields null here, not defaultValue.
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }
}
