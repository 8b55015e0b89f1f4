package com.weldezo.is.sleng;

import com.weldezo.is.util.Rect;

import org.jetbrains.annotations.NotNull;

/**
 * A clickable region of a rendered image and the target it leads to.
 */
public final class HotSpot {
    @NotNull
    private final String target;

    @NotNull
    private final Rect rect;

    public HotSpot(@NotNull String target, @NotNull Rect rect) {
        this.target = target;
        this.rect = rect;
    }

    @NotNull
    public String getTarget() {
        return target;
    }

    @NotNull
    public Rect getRect() {
        return rect;
    }
}
