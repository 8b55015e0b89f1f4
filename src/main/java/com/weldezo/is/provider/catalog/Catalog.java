package com.weldezo.is.provider.catalog;

import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.JpegQualitySpec;
import com.weldezo.is.sleng.ColorSpaceEnum;
import com.weldezo.is.sleng.IccProfile;
import com.weldezo.is.util.AbstractPath;
import com.weldezo.is.util.Size;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A catalog as a request sees it: its settings, and the records it holds.
 */
public interface Catalog {
    /**
     * @return the catalog's id, empty for the root catalog
     */
    @NotNull
    String getRootId();

    @NotNull
    ObjectRecord getRecord(@NotNull String id) throws CatalogException;

    /**
     * @param expectedType the type the record must have, or null for any type
     */
    @NotNull
    ObjectRecord getRecord(@NotNull String path, @Nullable ObjectTypeEnum expectedType) throws CatalogException;

    @NotNull
    ErrorDetailEnum getErrorDetail();

    /**
     * @return the folder of the catalog's image files on the image server
     */
    @NotNull
    AbstractPath getPath() throws CatalogException;

    /**
     * @return the id of the record shown in place of a missing one, or null
     */
    @Nullable
    String getDefaultImage();

    /**
     * @return the addresses of the clients the catalog serves, as an address filter list; empty for all
     */
    @NotNull
    String getClientAddressFilter();

    /**
     * @return the catalog's rule set, empty when it has none
     */
    @NotNull
    String getRules();

    boolean getAllowDirectAccess();

    @Nullable
    String getErrorImage();

    @Nullable
    String getIrErrorImage();

    /**
     * @return true when cached responses are validated against the record's last-modified time
     *         rather than expiring after {@link #getExpiration()}
     */
    boolean getCatalogBasedValidation();

    /**
     * @return time to live of responses, in ms
     */
    long getExpiration();

    /**
     * @return the quality of the JPEG responses
     */
    @NotNull
    JpegQualitySpec getJpegQuality();

    @NotNull
    Size getMaxPix();

    @NotNull
    Size getDefaultPix();

    /**
     * @return the profile images of this pixel type are converted to, or null when there is none
     */
    @Nullable
    IccProfile getDefaultProfile(@NotNull ColorSpaceEnum pixelType) throws CatalogException;

    /**
     * @return the profile assumed for source images of this pixel type that carry none, or null
     */
    @Nullable
    IccProfile getDefaultSourceProfile(@NotNull ColorSpaceEnum pixelType) throws CatalogException;

    /**
     * @return the catalog's further fields by name, such as its LocaleStrMap
     */
    @NotNull
    Map<String, String> getFields();
}
