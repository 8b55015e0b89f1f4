/*
 * Configured fluently: the constructor takes the target and mask states, and invert and position
 * then adjust the defaults. request reads all of them when ViewOp.execute sends the one
 * ReqImageOpMask. The returned state describes the target view after masking.
 */
package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpMask;
import com.weldezo.is.util.LocationInt;

import org.jetbrains.annotations.NotNull;

/**
 * Masks a view with the alpha of another view placed at a position in the target's buffer.
 */
public final class MaskOp extends ViewOp {
    @NotNull
    private final ImageState target;

    @NotNull
    private final ImageState mask;

    /**
     * Defaults to false, so the mask is applied uninverted unless invert(true) is called.
     */
    private boolean invert;

    /**
     * Defaults to (0, 0) in the target's buffer.
     */
    @NotNull
    private LocationInt position = LocationInt.locationInt(0, 0);

    public MaskOp(@NotNull ImageState target, @NotNull ImageState mask) {
        this.target = target;
        this.mask = mask;
    }

    /**
     * Mutates this op and returns it for chaining; settings must be made before execute, since
     * request reads the fields only then.
     */
    @NotNull
    public MaskOp invert(boolean invert) {
        this.invert = invert;
        return this;
    }

    @NotNull
    public MaskOp position(@NotNull LocationInt position) {
        this.position = position;
        return this;
    }

    @Override
    @NotNull
    protected OutMessage request() {
        return new ReqImageOpMask(0, target.getViewId(), mask.getViewId(), invert, position.x, position.y, 0);
    }
}
