package com.weldezo.is.provider.catalog;

import java.util.Map;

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

    /**
     * @return the record's catalog fields by name, such as the AssetType and ImageSet of a set
     */
    @NotNull
    Map<String, String> getFields();
}
