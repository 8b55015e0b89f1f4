package com.weldezo.is.provider.catalog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A catalog or record lookup or update failed.
 */
public class CatalogException extends Exception {
    private static final long serialVersionUID = 1L;

    public CatalogException(@NotNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
