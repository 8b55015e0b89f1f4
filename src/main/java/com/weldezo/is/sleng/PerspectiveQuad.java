package com.weldezo.is.sleng;

import com.weldezo.is.util.Location;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The four corners a perspective transform maps the layer onto.
 */
public final class PerspectiveQuad {
    @NotNull
    private final List<Location> points;

    public PerspectiveQuad(@NotNull List<Location> points) {
        this.points = points;
    }

    @NotNull
    public List<Location> getPoints() {
        return points;
    }
}
