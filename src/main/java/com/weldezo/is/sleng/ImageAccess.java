package com.weldezo.is.sleng;

import com.weldezo.is.util.SizeInt;

import org.jetbrains.annotations.NotNull;

/**
 * A rendered image held by the image server, for reading its pixels or saving it.
 */
public interface ImageAccess {
    @NotNull
    SizeInt getSize();

    /**
     * Releases the image on the server.
     */
    void dispose();
}
