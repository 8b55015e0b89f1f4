/*
 * Wraps a catalog record together with the catalog it was resolved in, and reads the record's id,
 * fields and time from the record itself.
 */
package com.weldezo.is.catalog.client;

import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.ObjectRecord;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A catalog record attached to the catalog it was resolved in.
 */
public class ObjectRecordImpl implements ObjectRecord {
    @NotNull
    private final Catalog catalog;
    /**
     * Protected so that subclasses can read the record directly.
     */
    @NotNull
    protected final CatalogRecord record;

    public ObjectRecordImpl(@NotNull Catalog catalog, @NotNull CatalogRecord record) {
        this.catalog = catalog;
        this.record = record;
    }

    @NotNull
    public Catalog getCatalog() {
        return catalog;
    }

    public long getLastModified() {
        Long lastModified = record.getLastModified();
        // A record with no last-modified time reports 0 instead of null.
        return lastModified != null ? lastModified : 0;
    }

    /**
     * @return the record's id within its catalog
     */
    @NotNull
    public String getName() {
        return record.getId();
    }

    @NotNull
    public Map<String, String> getFields() {
        return record.getFields();
    }
}
