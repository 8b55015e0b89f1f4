package com.weldezo.is.sleng;

import org.jetbrains.annotations.NotNull;

/**
 * The server that renders FXG documents for FXG layers.
 */
public interface FXGServer {
    /**
     * @return the version of the renderer; cached results of another version are not reused
     */
    @NotNull
    String getVersion();
}
