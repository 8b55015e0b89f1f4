package com.weldezo.is.ps.provider.fvctx;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The kinds of items a media set response may hold.
 */
public final class FvctxFilter {
    @NotNull
    private final Set<MediaSetItemType> accepted;

    public FvctxFilter(@NotNull Set<MediaSetItemType> accepted) {
        this.accepted = EnumSet.copyOf(accepted);
    }

    public boolean accept(@NotNull MediaSetItemType type) {
        return accepted.contains(type);
    }
}
