package com.weldezo.is.sleng.ipp;

/**
 * The IPP image server found no file for an image or profile path.
 */
public class IppFileNotFoundException extends IppAccessException {
    private static final long serialVersionUID = 1L;

    public IppFileNotFoundException(int code, String text) {
        super(code, text, null);
    }
}
