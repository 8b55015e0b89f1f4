package com.weldezo.is.sleng;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names of paths embedded in an image (Photoshop clipping paths).
 */
public final class NamedPaths {
    @NotNull
    private final List<String> names;

    public NamedPaths(@NotNull List<String> names) {
        this.names = names;
    }

    @NotNull
    public String[] toArray() {
        return names.toArray(new String[names.size()]);
    }

    public int size() {
        return names.size();
    }
}
