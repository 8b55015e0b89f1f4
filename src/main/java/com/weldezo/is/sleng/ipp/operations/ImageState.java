package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.util.SizeInt;

import org.jetbrains.annotations.NotNull;

/**
 * Where an image stands on the IPP server: its view, the state of the view and its size.
 */
public final class ImageState {
    private final int viewId;

    private final int stateId;

    @NotNull
    private final SizeInt size;

    public ImageState(int viewId, int stateId, @NotNull SizeInt size) {
        this.viewId = viewId;
        this.stateId = stateId;
        this.size = size;
    }

    public int getViewId() {
        return viewId;
    }

    public int getStateId() {
        return stateId;
    }

    @NotNull
    public SizeInt getSize() {
        return size;
    }
}
