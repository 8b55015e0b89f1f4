package com.weldezo.is.util;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Properties of the running process.
 */
public final class SystemProps {
    @NotNull
    private static final String PROCESS_GUID = UUID.randomUUID().toString();

    private SystemProps() {
    }

    /**
     * @return an id of this process, the same for every call and different from any other process's
     */
    @NotNull
    public static String processGuid() {
        return PROCESS_GUID;
    }
}
