/*
 * Flattens the point list into one interleaved coordinate array and sends it, with the render
 * settings, in a single ReqImageOpPerspective. ViewOp.execute then returns the warped view's
 * state.
 */
package com.weldezo.is.sleng.ipp.operations;

import com.weldezo.is.ipp.messages.OutMessage;
import com.weldezo.is.ipp.messages.ReqImageOpPerspective;
import com.weldezo.is.util.Location;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Warps a view so its corners land on four points (x, y pairs on the wire).
 */
public final class PerspectiveTransformOp extends ViewOp {
    @NotNull
    private final ImageState state;

    /**
     * Kept as given, without a copy, so changes to the list before execute reach the request.
     */
    @NotNull
    private final List<Location> points;

    @NotNull
    private final String renderSettings;

    private final boolean allowPrescaling;

    public PerspectiveTransformOp(@NotNull ImageState state, @NotNull List<Location> points, @NotNull String renderSettings,
                                  boolean allowPrescaling) {
        this.state = state;
        this.points = points;
        this.renderSettings = renderSettings;
        this.allowPrescaling = allowPrescaling;
    }

    @Override
    @NotNull
    protected OutMessage request() {
        // Uses two slots per point: the points (1,2) and (3,4) give [1, 2, 3, 4]. The point count
        // is passed through as is.
        double[] coords = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            coords[2 * i] = points.get(i).x;
            coords[2 * i + 1] = points.get(i).y;
        }
        return new ReqImageOpPerspective(0, state.getViewId(), coords, renderSettings, allowPrescaling, 0);
    }
}
