/*
 * Builds a single ReqImageOpApplyRenderState aimed at the view held in state. ViewOp.execute sends
 * it and turns the reply into the view's new ImageState. An absent camera or selected object goes
 * out as null, and an absent mask goes out as -1.
 */
package com.weldezo.is.sleng.ipp.ir;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpApplyRenderState;
import com.weldezo.is.sleng.ipp.operations.ImageState;
import com.weldezo.is.sleng.ipp.operations.ViewOp;
import com.weldezo.is.sleng.ir.RenderMaskEnum;
import com.weldezo.is.util.callbacks.Option;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a 3-D render state into a view at a size, through an optional camera; the mask, if given, selects
 * what is written (-1 on the wire when none).
 */
public final class OpApplyRenderState extends ViewOp {
    /**
     * Only its view id is read, as the target of the render.
     */
    @NotNull
    private final ImageState state;

    private final int renderStateId;

    private final double width;

    private final double height;

    @NotNull
    private final Option<String> camera;

    /**
     * Sent by ordinal: IMAGE is 0 and OBJECT_MASK is 1, so reordering RenderMaskEnum changes the
     * value the server receives.
     */
    @NotNull
    private final Option<RenderMaskEnum> mask;

    @NotNull
    private final Option<String> selectedObject;

    public OpApplyRenderState(@NotNull ImageState state, int renderStateId, double width, double height,
                              @NotNull Option<String> camera, @NotNull Option<RenderMaskEnum> mask,
                              @NotNull Option<String> selectedObject) {
        this.state = state;
        this.renderStateId = renderStateId;
        this.width = width;
        this.height = height;
        this.camera = camera;
        this.mask = mask;
        this.selectedObject = selectedObject;
    }

    @Override
    @NotNull
    protected OutMessage request() {
        // Every Option is resolved here, at send time; for example, Option.none() for the mask
        // yields -1, while OBJECT_MASK yields 1.
        return new ReqImageOpApplyRenderState(0, state.getViewId(), renderStateId, width, height, camera.orNull(),
                                              mask.isDefined() ? mask.get().ordinal() : -1, selectedObject.orNull(), 0);
    }
}
