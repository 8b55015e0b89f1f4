package com.weldezo.is.ps.provider;

import com.weldezo.is.util.error.ApplicationException;

/**
 * A media set (fvctx) or multi-bitrate set request can not be answered.
 */
public class IZoomException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    /** the set's record names a set type that is not known */
    public static final int UNKNOWN_SET_TYPE = 1;
    /** a multi-bitrate set was asked for in a format other than F4M or M3U8 */
    public static final int INVALID_MBR_SET_FORMAT = 2;
    /** the response can not be written in the request's encoding */
    public static final int XML_ENCODING_ERROR = 3;
    /** the public maps, targets or user data of a set can not be read */
    public static final int FVCTX_PUBLIC_MAPS_TARGETS_ERROR = 4;
    /** an item of a set can not be looked up */
    public static final int SET_ITEM_ERROR = 5;

    public IZoomException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
