/*
 * Exposes one catalog's attributes through the Catalog interface, mostly by passing each getter
 * straight through to the attributes object. Record lookups go to the helper with two catalogs:
 * the root catalog, or this node when it has no root, and this node as the context. A default ICC
 * profile is resolved in two steps: the pixel type picks a profile name, and that name picks a
 * profile from this catalog's own attributes. The node holds no mutable state, since all four
 * fields are final and set once in the constructor.
 */
package com.weldezo.is.catalog.client;

import com.weldezo.is.catalog.CatalogAttributes;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.JpegQualitySpec;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.sleng.IccProfile;
import com.weldezo.is.util.AbstractPath;
import com.weldezo.is.util.Size;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A catalog read from its attributes. Its records are looked up through the helper that found it.
 */
public class CatalogNode implements Catalog {
    /**
     * The root (default) catalog, or null when this is the root catalog.
     */
    @Nullable
    private final Catalog root;
    /**
     * The helper that found this catalog; every record lookup is routed back through it.
     */
    @NotNull
    private final CatalogHelper helper;
    @NotNull
    private final CatalogAttributes attributes;
    /**
     * Whether the catalog was reached through the request domain's mapping.
     */
    private final boolean domainMapped;

    public CatalogNode(@Nullable Catalog root, @NotNull CatalogHelper helper, @NotNull CatalogAttributes attributes, boolean domainMapped) {
        this.root = root;
        this.helper = helper;
        this.attributes = attributes;
        this.domainMapped = domainMapped;
    }

    @NotNull
    public String getRootId() {
        return attributes.getRootId();
    }

    @NotNull
    public ObjectRecord getRecord(@NotNull String id) throws CatalogException {
        // Passes no expected type, so the lookup is not told which record type to look for.
        return getRecord(id, null);
    }

    @NotNull
    public ObjectRecord getRecord(@NotNull String path, @Nullable ObjectTypeEnum expectedType) throws CatalogException {
        // A null root means this node is itself the root catalog, so the helper gets this node in
        // both positions.
        return helper.lookupRecord(root != null ? root : this, this, path, expectedType);
    }

    @NotNull
    public ErrorDetailEnum getErrorDetail() {
        return attributes.getErrorDetail();
    }

    /**
     * The catalog's image files are in the folder named by its root id.
     */
    @NotNull
    public AbstractPath getPath() {
        return AbstractPath.abstractPath(getRootId());
    }

    @Nullable
    public String getDefaultImage() {
        return attributes.getDefaultImage();
    }

    @NotNull
    public String getClientAddressFilter() {
        return attributes.getClientAddressFilter();
    }

    @NotNull
    public String getRules() {
        return attributes.getRuleSet();
    }

    public boolean getAllowDirectAccess() {
        return attributes.getAllowDirectAccess();
    }

    @Nullable
    public String getErrorImage() {
        return attributes.getErrorImage();
    }

    @Nullable
    public String getIrErrorImage() {
        return attributes.getIrErrorImage();
    }

    public boolean getCatalogBasedValidation() {
        return attributes.getCatalogBasedValidation();
    }

    public long getExpiration() {
        return attributes.getExpiration();
    }

    @NotNull
    public JpegQualitySpec getJpegQuality() {
        return attributes.getJpegQuality();
    }

    @NotNull
    public Size getMaxPix() {
        return attributes.getMaxPix();
    }

    @NotNull
    public Size getDefaultPix() {
        return attributes.getDefaultPix();
    }

    @Nullable
    public IccProfile getDefaultProfile(@NotNull ColorSpaceEnum pixelType) throws CatalogException {
        // Reads the profile named for this pixel type in the catalog's default profile map. It
        // gives null when that map has no name for the pixel type.
        return profile(attributes.getDefaultProfiles(), pixelType);
    }

    @Nullable
    public IccProfile getDefaultSourceProfile(@NotNull ColorSpaceEnum pixelType) throws CatalogException {
        // Works like the default profile lookup but reads the source profile map, so the same
        // pixel type can resolve to a different profile.
        return profile(attributes.getDefaultSrcProfiles(), pixelType);
    }

    /**
     * @param names profile name per pixel type
     * @throws CatalogException when the catalog names a profile it does not hold
     */
    @Nullable
    private IccProfile profile(@NotNull Map<ColorSpaceEnum, String> names, @NotNull ColorSpaceEnum pixelType) throws CatalogException {
        // A pixel type with no mapped name is not an error; the method returns null, so a catalog
        // without defaults simply has none.
        String name = names.get(pixelType);
        if (name == null) {
            return null;
        }
        // The name is looked up only among this catalog's own profiles; the root catalog's
        // profiles are not consulted here.
        IccProfile profile = attributes.getProfiles().get(name);
        if (profile == null) {
            // A name that points at no held profile throws instead of returning null, so callers
            // can tell a missing default from a broken one.
            throw new CatalogException("Catalog '" + getRootId() + "' has no ICC profile '" + name + "'", null);
        }
        return profile;
    }

    @NotNull
    public Map<String, String> getFields() {
        return attributes.getFields();
    }
}
