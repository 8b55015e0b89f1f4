package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.util.text.ParameterException;

import org.jetbrains.annotations.NotNull;

/**
 * Builds what a media set response tells of a record.
 */
public interface FvctxImagePropsBuilder {
    /**
     * @param withSize whether to ask the image server for the image's size
     * @throws ImageAccessException when the image server can not tell the size
     * @throws ParameterException   when the record's targets, maps or user data do not parse
     */
    @NotNull
    FvctxImageProps buildImageProps(@NotNull Request request, boolean withSize) throws ImageAccessException, ParameterException;
}
