package com.weldezo.is.sleng.ipp;

/**
 * The IPP image server ran out of memory.
 */
public class IppAllocationException extends IppAccessException {
    private static final long serialVersionUID = 1L;

    public IppAllocationException(int code, String text) {
        super(code, text, null);
    }
}
