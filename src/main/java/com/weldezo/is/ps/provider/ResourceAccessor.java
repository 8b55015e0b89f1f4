package com.weldezo.is.ps.provider;

import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.util.error.ApplicationException;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the records a request names besides its own.
 */
public interface ResourceAccessor {
    /**
     * @param context the catalog of the request the path is named in
     * @param path    a record's net path: root id and record id, or a record id of the context catalog
     */
    @NotNull
    ObjectRecord getRecord(@NotNull Catalog context, @NotNull String path) throws ApplicationException;
}
