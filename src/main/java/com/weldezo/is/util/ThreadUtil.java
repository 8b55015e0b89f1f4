package com.weldezo.is.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * @return the thread's name and id, or "none" for null
     */
    @NotNull
    public static String toString(@Nullable Thread thread) {
        return thread == null ? "none" : thread.getName() + '#' + thread.getId();
    }
}
