package com.weldezo.is.provider.catalog;

import org.jetbrains.annotations.NotNull;

/**
 * A catalog record as a request sees it: attached to the catalog it was resolved in.
 */
public interface ObjectRecord {
    @NotNull
    Catalog getCatalog();

    /**
     * @return the record's last-modified time in ms, 0 when the record carries none
     */
    long getLastModified();

    @NotNull
    String getName();
}
