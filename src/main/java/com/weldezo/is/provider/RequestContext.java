package com.weldezo.is.provider;

import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.RuleAttributeValueMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one request has found out about itself: its catalog and main record, the client address it
 * claims, its locale, and the records it looked for and did not find. It belongs to one request.
 */
public interface RequestContext {
  /**
   * Finds the catalog of the net path and its main record, forgetting what an earlier init found.
   * A missing record is tracked, not thrown; a catalog that cannot be had is thrown.
   *
   * @param doIpsLookup false to make the record from the path without looking it up
   * @param internal whether the request came through the internal entry
   * @param expectedType the main record's type, null for an image serving record
   * @param ipAddressOverride the client address the request claims to act for, or null
   * @param domain the server name the request was sent to
   */
  void init(boolean doIpsLookup, boolean internal, @NotNull String netPath, @NotNull String netQuery,
            @Nullable ObjectTypeEnum expectedType, @Nullable String ipAddressOverride, @NotNull String domain)
    throws CatalogException;

  /**
   * Looks the main record up again, for a path within the catalog found by init.
   *
   * @param required true to throw when the record is missing rather than track it
   * @param attributes values the catalog rules gave the request
   */
  void initMainRecord(boolean required, @NotNull String netPath, @NotNull String netQuery, @NotNull RuleAttributeValueMap attributes,
                      @NotNull ObjectTypeEnum expectedType) throws CatalogException;

  boolean isInitialized();

  /**
   * @return the catalog the net path names
   */
  @NotNull
  Catalog getCatalog();

  /**
   * @return the catalog of the image rendering (vignette) lookup
   */
  @NotNull
  Catalog getIrCatalog();

  /**
   * @return the catalog of the main record if there is one, else the catalog of the net path
   */
  @NotNull
  Catalog getActiveCatalog();

  /**
   * @return the main image serving record, null when it is missing
   */
  @Nullable
  ObjectRecord getRecord();

  /**
   * @return the main image rendering record, null when it is missing
   */
  @Nullable
  ObjectRecord getIrRecord();

  /**
   * @return the record to render in place of the missing main record, or null
   */
  @Nullable
  ObjectRecord getDefaultImageRecord();

  /**
   * @return whether images are to be checked before they are rendered
   */
  boolean isCheckImages();

  /**
   * @return whether an image may be served from its path when it has no record
   */
  boolean isCheckDirectAccess();

  @Nullable
  String getIPAddressOverride();

  @NotNull
  MissingRecordTracker getMissingRecordTracker();

  /**
   * @return the "locale" modifier of the query, or null
   */
  @Nullable
  String getLocaleId();

  /**
   * @return whether the catalog was reached through a mapping of the request's domain
   */
  boolean getDomainMapping();
}
