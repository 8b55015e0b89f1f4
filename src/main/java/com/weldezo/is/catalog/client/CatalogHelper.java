/*
 * Wraps a catalog server for one domain, whose info is fetched once in the constructor and reused
 * by every lookup. Relative paths are prefixed with the domain's mapping, results whose root id
 * the domain does not allow are rejected, and records are wrapped in object records bound to the
 * matching catalog. The three lookup methods assert they run on the thread that built the helper.
 * lookupRecord calls lookupCatalog when a record's root differs from the context catalog's.
 */
package com.weldezo.is.catalog.client;

import com.weldezo.is.catalog.CatalogAttributes;
import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.catalog.DomainInfo;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.sleng.ColorProfileSet;
import com.weldezo.is.sleng.ColorSpaceEnum;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CatalogHelper {
    private final boolean irLookup;
    private final boolean doIpsLookup;
    private final DomainInfo domainInfo;
    private final String domain;
    /**
     * Captured at construction; the lookup assertions compare against it, so they only fire when
     * assertions are enabled.
     */
    private final Thread owner = Thread.currentThread();
    private final String aemRenditionRootPath;
    @NotNull
    private final CatalogServer<CatalogAttributes,CatalogRecord,DomainInfo> service;

    public CatalogHelper(@NotNull CatalogServer<CatalogAttributes,CatalogRecord,DomainInfo> service, boolean irLookup, boolean doIpsLookup, String domain, String aemRenditionRootPath) throws CatalogException {
        this.irLookup = irLookup;
        this.doIpsLookup = doIpsLookup;
        this.service = service;
        this.domain = domain;
        // A CatalogException here propagates, so no helper exists without domain info.
        this.domainInfo = service.getDomainInfo(domain, irLookup);
        this.aemRenditionRootPath = aemRenditionRootPath;
    }

    @NotNull
    public CatalogAttributes getDefaultCatalog() throws CatalogException {
        assert Thread.currentThread() == owner : Thread.currentThread()+" != "+owner;
        // The empty path bypasses path resolution and root-id validation.
        return service.lookupCatalog("", irLookup);
    }

    @NotNull
    public CatalogAttributes lookupCatalog(@NotNull String path) throws CatalogException {
        assert Thread.currentThread() == owner : Thread.currentThread()+" != "+owner;
        String resolvedPath = resolveCatalogPath(path);
        CatalogAttributes result = service.lookupCatalog(resolvedPath, irLookup);
        validateRootId(result.getRootId());
        return result;
    }

    @NotNull
    public ObjectRecord lookupRecord(@NotNull Catalog rootCatalog, @NotNull Catalog contextCatalog, @NotNull String path, @Nullable ObjectTypeEnum expectedType) throws CatalogException {
        assert Thread.currentThread() == owner : Thread.currentThread()+" != "+owner;
        String resolvedPath = resolveRecordPath(path);
        CatalogRecord record;
        try {
            // The context catalog's root id scopes the lookup, not the root catalog's.
            record = service.lookupRecord(contextCatalog.getRootId(), resolvedPath, expectedType, irLookup, doIpsLookup);
        } catch (ConversionException e) {
            // The unchecked conversion failure is rewrapped so callers only need to handle
            // CatalogException.
            throw new CatalogException("conversion error occurred during lookup for " + resolvedPath, e);
        }
        String rootId = record.getRootId();
        validateRootId(rootId);
        // An empty root id passes validation and means the record belongs to the root catalog.
        if (rootId.isEmpty()) {
            return objectRecord(rootCatalog, record);
        } else if (rootId.equals(contextCatalog.getRootId())) {
            return objectRecord(contextCatalog, record);
        } else {
            // A foreign root id is resolved and validated again through lookupCatalog, then
            // wrapped in a new node together with the root catalog and this helper.
            CatalogAttributes catalogAttributes = lookupCatalog(rootId);
            CatalogNode catalog = new CatalogNode(rootCatalog, this, catalogAttributes,
                    domainInfo.getMapping().isDefined()
            );
            return objectRecord(catalog, record);
        }
    }

    @NotNull
    public static ColorProfileSet getDefaultProfiles(@NotNull Catalog catalog) throws CatalogException {
        ColorProfileSet.Builder builder = new ColorProfileSet.Builder();
        // Every color space gets an entry, taken from the catalog's default profile for it.
        for (ColorSpaceEnum pixelType : ColorSpaceEnum.values()) {
            builder.set(pixelType, catalog.getDefaultProfile(pixelType));
        }
        return builder.getProduct();
    }

    @NotNull
    public static ColorProfileSet getDefaultSourceProfiles(@NotNull Catalog catalog) throws CatalogException {
        ColorProfileSet.Builder builder = new ColorProfileSet.Builder();
        for (ColorSpaceEnum pixelType : ColorSpaceEnum.values()) {
            builder.set(pixelType, catalog.getDefaultSourceProfile(pixelType));
        }
        return builder.getProduct();
    }

    private void validateRootId(String rootId) throws CatalogException {
        // Empty ids skip the domain allowlist check.
        if (rootId.isEmpty()) return;

        if (!domainInfo.isCompanyAllowed(rootId)) {
            throw new CatalogException("Catalog '" + rootId + "' is not allowed for domain '" + domain + "'", null);
        }
    }

    private String resolveCatalogPath(String path) {
        // Absolute paths are never mapped; with mapping "m", the path "a/b" becomes "m/a/b".
        if (path.startsWith("/")) return path;
        // the mapping holds at most one value; prefix it if present
        for (String mapping : domainInfo.getMapping()) {
            return mapping + "/" + path;
        }
        return path;
    }

    private String resolveRecordPath(String path) {
        // the mapping holds at most one value; prefix it if present
        for (String mapping : domainInfo.getMapping()) {
            // Unlike catalog paths, absolute record paths are mapped too: with mapping "m", both
            // "/a" and "a" become "/m/a".
            String p = path.startsWith("/") ? path.substring(1) : path;
            return "/" + mapping + "/" + p;
        }
        // Without a mapping the path is returned unchanged, so a relative record path stays
        // relative.
        return path;
    }

    private ObjectRecord objectRecord(Catalog catalog, CatalogRecord record) {
        // An empty rendition root selects the plain record; any other value builds the
        // AEM-compatible wrapper with that root.
        if (aemRenditionRootPath.isEmpty()) {
            return new ObjectRecordImpl(catalog, record);
        }
        return new AemCompatibleObjectRecord(catalog, record, aemRenditionRootPath);
    }
}
