package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.util.SizeInt;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on one view that, once executed, tells the view, state and size it left the image in.
 */
public interface ImageOp<T extends ImageOp<T>> extends SlengOp<T> {
    int getViewId();

    int getStateId();

    @NotNull
    SizeInt getSize();
}
