/*
 * Maps the error code of an IPP error reply to a subclass of IppAccessException, passing the
 * reply's code and text through so that callers can catch a specific failure or read the raw code.
 * A code without its own case in the switch still produces an exception, of the base class and
 * with no cause.
 */
package com.weldezo.is.sleng.ipp;

import com.weldezo.is.ipp.messages.ErrMessage;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an IPP error reply into the exception of its code; the server's code is kept as the exception's.
 */
public final class IppAccessExceptionFactory {
    public static final int CRITICAL_ERROR = 0x31000001;
    public static final int ALLOCATION_FAILED = 0x31010001;
    public static final int FILE_NOT_FOUND = 0x31020001;
    public static final int BAD_IMAGE_ANCHOR = 0x31020002;
    public static final int BAD_REQUEST = 0x31020003;
    public static final int PROFILE_NOT_FOUND = 0x3102001E;

    private IppAccessExceptionFactory() {
    }

    @NotNull
    public static IppAccessException create(@NotNull ErrMessage err) {
        switch (err.code()) {
            case CRITICAL_ERROR:
                return new IppCriticalError(err.code(), err.text());
            case ALLOCATION_FAILED:
                return new IppAllocationException(err.code(), err.text());
            case FILE_NOT_FOUND:
                return new IppFileNotFoundException(err.code(), err.text());
            case BAD_IMAGE_ANCHOR:
                // Only the bad-anchor case reads the reply's two paths; the other cases need just
                // the code and the text.
                return new IppBadImageAnchorException(err.code(), err.text(), err.originalPath(), err.resolvedPath());
            default:
                return new IppAccessException(err.code(), err.text(), null);
        }
    }
}
