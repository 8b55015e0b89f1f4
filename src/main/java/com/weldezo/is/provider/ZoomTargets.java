package com.weldezo.is.provider;

import com.weldezo.is.util.Rect;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The named zoom targets of an image: regions a viewer can zoom to, in image pixels.
 */
public final class ZoomTargets {
    public static final ZoomTargets NO_TARGETS = new ZoomTargets(Collections.<String, Rect>emptyMap());

    @NotNull
    private final Map<String, Rect> targets;

    public ZoomTargets(@NotNull Map<String, Rect> targets) {
        this.targets = Collections.unmodifiableMap(targets);
    }

    /**
     * @return the targets by name, in the order the catalog lists them
     */
    @NotNull
    public Map<String, Rect> getTargets() {
        return targets;
    }
}
