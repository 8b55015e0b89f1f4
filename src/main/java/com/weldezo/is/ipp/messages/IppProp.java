package com.weldezo.is.ipp.messages;

import org.jetbrains.annotations.NotNull;

/**
 * An IPP property: a numeric id and a value. The typed subclasses carry int, double and String values;
 * other values (byte arrays, URIs) use this class.
 */
public class IppProp extends IppValue {
    public IppProp(int id, Object value) {
        super(id, value);
    }

    public int id() {
        return (Integer) fields[0];
    }

    public Object getValue() {
        return fields[1];
    }

    /**
     * The id in hex, as the wire knows no names.
     */
    @NotNull
    public String getName() {
        return "0x" + Integer.toHexString(id());
    }
}
