package com.weldezo.is.provider.catalog;

import com.weldezo.is.util.error.ApplicationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A catalog or record lookup or update failed. Its code is 0.
 */
public class CatalogException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public CatalogException(@NotNull String message, @Nullable Throwable cause) {
        super(0, message, cause);
    }
}
