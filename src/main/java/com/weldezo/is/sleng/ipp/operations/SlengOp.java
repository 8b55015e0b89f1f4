package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.ipp.IppConnection;

import org.jetbrains.annotations.NotNull;

/**
 * An operation of the sleng engine that runs as requests on an IPP connection.
 */
public interface SlengOp<T> {
    @NotNull
    T execute(@NotNull IppConnection connection) throws ImageAccessException;
}
