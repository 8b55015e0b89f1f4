package com.weldezo.is.catalog.client;

import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.CatalogException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The catalog lookups a client runs: catalogs by path, records by path within a context catalog,
 * and the domain info of a request domain.
 */
public interface CatalogServer<Cat, Rec, DomInfo> {
    @NotNull
    DomInfo getDomainInfo(@NotNull String domain, boolean irLookup) throws CatalogException;

    @NotNull
    Cat lookupCatalog(@NotNull String path, boolean irLookup) throws CatalogException;

    @NotNull
    Rec lookupRecord(@NotNull String contextRootId, @NotNull String path, @Nullable ObjectTypeEnum expectedType,
                     boolean irLookup, boolean doIpsLookup) throws CatalogException;
}
