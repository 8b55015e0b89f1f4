package com.weldezo.is.ipp.messages;

/**
 * An IPP property with an int value.
 */
public class IppPropInt extends IppProp {
    public IppPropInt(int id, int value) {
        super(id, value);
    }

    public int value() {
        return (Integer) getValue();
    }
}
