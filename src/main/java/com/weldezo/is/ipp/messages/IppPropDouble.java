package com.weldezo.is.ipp.messages;

/**
 * An IPP property with a double value.
 */
public class IppPropDouble extends IppProp {
    public IppPropDouble(int id, double value) {
        super(id, value);
    }

    public double value() {
        return (Double) getValue();
    }
}
