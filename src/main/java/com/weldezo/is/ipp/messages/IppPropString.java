package com.weldezo.is.ipp.messages;

/**
 * An IPP property with a String value.
 */
public class IppPropString extends IppProp {
    public IppPropString(int id, String value) {
        super(id, value);
    }

    public String value() {
        return (String) getValue();
    }
}
