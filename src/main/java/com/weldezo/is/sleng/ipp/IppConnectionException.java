package com.weldezo.is.sleng.ipp;

/**
 * The channel to the IPP image server failed. Codes: 0 send or receive failed, 2 connecting failed,
 * 5 the reply answered another request.
 */
public class IppConnectionException extends IppAccessException {
    private static final long serialVersionUID = 1L;

    public IppConnectionException(int code, Throwable cause) {
        super(code, code == 2 ? "Unable to connect to ImageServer" : "ImageServer connection failed (" + code + ")",
              cause);
    }
}
