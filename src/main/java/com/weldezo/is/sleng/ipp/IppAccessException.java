package com.weldezo.is.sleng.ipp;

import com.weldezo.is.sleng.ImageAccessException;

/**
 * An error the IPP image server reported, or a failure to reach it; the code is the server's error code.
 */
public class IppAccessException extends ImageAccessException {
    private static final long serialVersionUID = 1L;

    public IppAccessException(int code, String text, Throwable cause) {
        super(code, text, cause);
    }
}
