package com.weldezo.is.ipp.messages;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the IPP values (anchors, properties, rects ...). The fields are kept in constructor order, which
 * is also their order on the wire.
 */
public abstract class IppValue {
    @NotNull
    final Object[] f;

    protected IppValue(@NotNull Object... fields) {
        this.f = fields;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && Arrays.deepEquals(f, ((IppValue) obj).f);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(f);
    }

    @Override
    public String toString() {
        String fields = Arrays.deepToString(f);
        return getClass().getSimpleName() + '(' + fields.substring(1, fields.length() - 1) + ')';
    }
}
