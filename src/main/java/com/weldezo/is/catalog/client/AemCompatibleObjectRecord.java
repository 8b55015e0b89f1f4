package com.weldezo.is.catalog.client;

import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.provider.catalog.Catalog;

import org.jetbrains.annotations.NotNull;

/**
 * A record named by its path below the rendition root path of the asset repository that published it.
 */
public class AemCompatibleObjectRecord extends ObjectRecordImpl {
    @NotNull
    private final String aemRenditionRootPath;

    public AemCompatibleObjectRecord(@NotNull Catalog catalog, @NotNull CatalogRecord record, @NotNull String aemRenditionRootPath) {
        super(catalog, record);
        this.aemRenditionRootPath = aemRenditionRootPath;
    }

    /**
     * @return the record's id below the rendition root path, so root path "/content/dam" and
     *         id "shoes/red" give "/content/dam/shoes/red"
     */
    @NotNull
    @Override
    public String getName() {
        String root = aemRenditionRootPath.endsWith("/") ? aemRenditionRootPath : aemRenditionRootPath + "/";
        String id = super.getName();
        return root + (id.startsWith("/") ? id.substring(1) : id);
    }
}
