/*
 * Six doubles a, b, c, d, tx and ty, kept and encoded in that order; each accessor unboxes the
 * Double at its matching index.
 */
package com.weldezo.is.ipp.messages;

/**
 * IPP value IppMat3x2.
 */
public class IppMat3x2 extends IppValue {
    public IppMat3x2(double a, double b, double c, double d, double tx, double ty) {
        super(a, b, c, d, tx, ty);
    }

    public double a() {
        return (Double) fields[0];
    }

    public double b() {
        return (Double) fields[1];
    }

    public double c() {
        return (Double) fields[2];
    }

    public double d() {
        return (Double) fields[3];
    }

    public double tx() {
        return (Double) fields[4];
    }

    public double ty() {
        return (Double) fields[5];
    }
}
