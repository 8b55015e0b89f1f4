/*
 * Set up like MaskOp. The constructor fixes dst, src and subPixel, and the blendMode, order and
 * position setters mutate the op and return it for chaining. request reads every field when
 * ViewOp.execute sends the single ReqImageOpMerge, and the result is the destination view's new
 * state.
 */
package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpMerge;
import com.weldezo.is.sleng.BlendModeEnum;
import com.weldezo.is.sleng.MergeOrderEnum;
import com.weldezo.is.util.Location;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a source view into a destination view at a position in the destination's buffer.
 */
public final class MergeOp extends ViewOp {
    @NotNull
    private final ImageState dst;

    @NotNull
    private final ImageState src;

    private final boolean subPixel;

    /**
     * Sent by ordinal, as is order, so reordering BlendModeEnum or MergeOrderEnum changes the
     * value the server receives.
     */
    @NotNull
    private BlendModeEnum blendMode = BlendModeEnum.NORMAL;

    @NotNull
    private MergeOrderEnum order = MergeOrderEnum.OVER;

    /**
     * Held in doubles, unlike MaskOp's int position, and sent together with the subPixel flag.
     */
    @NotNull
    private Location position = new Location(0.0, 0.0);

    public MergeOp(@NotNull ImageState dst, @NotNull ImageState src, boolean subPixel) {
        this.dst = dst;
        this.src = src;
        this.subPixel = subPixel;
    }

    @NotNull
    public MergeOp blendMode(@NotNull BlendModeEnum blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    @NotNull
    public MergeOp order(@NotNull MergeOrderEnum order) {
        this.order = order;
        return this;
    }

    @NotNull
    public MergeOp position(@NotNull Location position) {
        this.position = position;
        return this;
    }

    @Override
    @NotNull
    protected OutMessage request() {
        return new ReqImageOpMerge(0, dst.getViewId(), src.getViewId(), blendMode.ordinal(), order.ordinal(), position.x,
                                   position.y, subPixel, 0);
    }
}
