package com.weldezo.is.ipp.messages;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the IPP values (anchors, properties, rects ...). The fields are kept in constructor order, which
 * is also their order on the wire.
 */
public abstract class IppValue {
    @NotNull
    final Object[] fields;

    protected IppValue(@NotNull Object... fields) {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && Arrays.deepEquals(fields, ((IppValue) obj).fields);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(fields);
    }

    @Override
    public String toString() {
        String text = Arrays.deepToString(fields);
        return getClass().getSimpleName() + '(' + text.substring(1, text.length() - 1) + ')';
    }
}
