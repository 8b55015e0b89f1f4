package com.weldezo.is.sleng.ipp;

/**
 * The IPP image server met an internal error.
 */
public class IppCriticalError extends IppAccessException {
    private static final long serialVersionUID = 1L;

    public IppCriticalError(int code, String text) {
        super(code, text, null);
    }
}
