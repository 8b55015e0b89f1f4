package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.UserData;
import com.weldezo.is.provider.ZoomTargets;
import com.weldezo.is.sleng.HotSpot;

import java.awt.Dimension;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a media set response tells of one record: its image size, zoom targets, image maps and
 * user data.
 */
public final class FvctxImageProps {
    @Nullable
    private final Dimension size;
    @NotNull
    private final ZoomTargets targets;
    @NotNull
    private final List<HotSpot> maps;
    @NotNull
    private final UserData userData;

    public FvctxImageProps(@Nullable Dimension size, @NotNull ZoomTargets targets, @NotNull List<HotSpot> maps,
                           @NotNull UserData userData) {
        this.size = size;
        this.targets = targets;
        this.maps = maps;
        this.userData = userData;
    }

    /**
     * @return the image's size in pixels; null when the props were built without asking the image server
     */
    @Nullable
    public Dimension getSize() {
        return size;
    }

    @NotNull
    public ZoomTargets getTargets() {
        return targets;
    }

    @NotNull
    public List<HotSpot> getMaps() {
        return maps;
    }

    @NotNull
    public UserData getUserData() {
        return userData;
    }
}
