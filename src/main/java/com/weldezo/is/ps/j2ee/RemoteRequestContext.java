/*
 * Resolves, for one request, the catalog its net path names and the main or vignette record in it,
 * through a CatalogHelper over the catalog service. init must run first: it clears the records,
 * reads the locale modifier, builds the root CatalogNode and, for a named catalog, a child node
 * under it, then looks up the main record without requiring it. initMainRecord may be called again
 * to fill the other record slot. Failed optional lookups go to the shared missing record tracker
 * instead of being thrown, and the catalog getters fall back to the resolved catalog when no
 * record was found.
 */
package com.weldezo.is.ps.j2ee;

import com.weldezo.is.catalog.CatalogAttributes;
import com.weldezo.is.catalog.CatalogRecord;
import com.weldezo.is.catalog.DomainInfo;
import com.weldezo.is.catalog.client.CatalogHelper;
import com.weldezo.is.catalog.client.CatalogNode;
import com.weldezo.is.catalog.client.CatalogServer;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.provider.MissingRecordTracker;
import com.weldezo.is.provider.QueryParser;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.RuleAttributeValueMap;
import com.weldezo.is.ps.provider.RequestBuilderUtil;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.util.text.parsers.StringParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The request context of a request served by this server, which finds its catalog and records
 * through a catalog client over the catalog service. One object serves one request, on its thread.
 */
public class RemoteRequestContext implements RequestContext {
  @NotNull
  private final CatalogServer<CatalogAttributes, CatalogRecord, DomainInfo> service;
  /**
   * The rendition root of AEM-compatible records, "" for plain ones.
   */
  @NotNull
  private final String aemRenditionRootPath;
  @NotNull
  private final MissingRecordTracker missingRecordTracker = new MissingRecordTracker();
  /**
   * Set false at the start of init and true only once the catalog is resolved, so a failed catalog
   * lookup leaves it false.
   */
  private boolean initialized;
  private boolean domainMapping;
  /**
   * Assigned by init and unset before it runs.
   */
  private Catalog catalog;
  @Nullable
  private ObjectRecord record;
  @Nullable
  private ObjectRecord irRecord;
  @Nullable
  private ObjectRecord defaultImageRecord;
  @Nullable
  private String ipAddressOverride;
  @Nullable
  private String localeId;
  private boolean checkImages;
  private boolean checkDirectAccess;

  public RemoteRequestContext(@NotNull CatalogServer<CatalogAttributes, CatalogRecord, DomainInfo> service, @NotNull String aemRenditionRootPath) {
    this.service = service;
    this.aemRenditionRootPath = aemRenditionRootPath;
  }

  /**
   * The catalog is the one the first segment of the net path names ("" names the root catalog).
   * Images are not checked before rendering; an image without a record may be served from its path
   * when the request is internal or the catalog allows direct access. The default image record and
   * the missing records found so far are kept.
   */
  public void init(boolean doIpsLookup, boolean internal, @NotNull String netPath, @NotNull String netQuery,
                   @Nullable ObjectTypeEnum expectedType, @Nullable String ipAddressOverride, @NotNull String domain)
    throws CatalogException {
    // Cleared first so a failure later in init leaves neither the initialized flag nor the records
    // of an earlier call.
    initialized = false;
    record = null;
    irRecord = null;
    this.ipAddressOverride = ipAddressOverride;
    // The last locale modifier in the query wins; with none, the default null is kept.
    localeId = QueryParser.queryParser().parse(netQuery).getLastModifier(ModifierEnum.LOCALE.getName(), StringParser.stringParser(), null);
    // Only a vignette lookup puts the helper and the domain lookup into image rendering mode.
    final boolean irLookup = expectedType == ObjectTypeEnum.IR_VNT;
    final CatalogHelper helper = new CatalogHelper(service, irLookup, doIpsLookup, domain, aemRenditionRootPath);
    // Passed to the named catalog's node but not to the root's.
    domainMapping = service.getDomainInfo(domain, irLookup).getMapping().isDefined();
    final Catalog root = new CatalogNode(null, helper, helper.getDefaultCatalog(), false);
    final CatalogAttributes attributes = helper.lookupCatalog(netPath);
    // An empty root id means the path names the root catalog, which is then used as is; any other
    // catalog gets its own node with the root as parent.
    catalog = attributes.getRootId().isEmpty() ? root : new CatalogNode(root, helper, attributes, domainMapping);
    initialized = true;
    checkImages = false;
    checkDirectAccess = internal || catalog.getAllowDirectAccess();
    // Not required here, so a missing record only lands in the tracker; with no expected type, an
    // IS record is sought.
    initMainRecord(false, netPath, netQuery, RuleAttributeValueMap.ruleAttributeValueMap(),
                   expectedType != null ? expectedType : ObjectTypeEnum.IS);
  }

  public void initMainRecord(boolean required, @NotNull String netPath, @NotNull String netQuery, @NotNull RuleAttributeValueMap attributes,
                             @NotNull ObjectTypeEnum expectedType) throws CatalogException {
    ObjectRecord found;
    try {
      found = catalog.getRecord(netPath, expectedType);
    } catch (CatalogException e) {
      // A required lookup passes the failure on; otherwise the missing path is recorded as
      // "/rootId/imageId", or "/imageId" in the root catalog, e.g. root "shop" and image "shoe"
      // give "/shop/shoe".
      if (required) {
        throw e;
      }
      final String rootId = catalog.getRootId();
      final String imageId = RequestBuilderUtil.parseImageId(catalog, netPath);
      missingRecordTracker.addMissingRecord(rootId.isEmpty() ? '/' + imageId : '/' + rootId + '/' + imageId);
      found = null;
    }
    // A vignette result fills irRecord and any other type fills record, so both can be held after
    // separate calls; a failed optional lookup sets that slot to null.
    if (expectedType == ObjectTypeEnum.IR_VNT) {
      irRecord = found;
    } else {
      record = found;
    }
  }

  public boolean isInitialized() {
    return initialized;
  }

  @NotNull
  public Catalog getCatalog() {
    return catalog;
  }

  @NotNull
  public Catalog getIrCatalog() {
    // Uses the catalog the vignette record was resolved in, and init's catalog when there is no
    // vignette record.
    return irRecord != null ? irRecord.getCatalog() : catalog;
  }

  @NotNull
  public Catalog getActiveCatalog() {
    // Same fallback as getIrCatalog, but for the main record.
    return record != null ? record.getCatalog() : catalog;
  }

  @Nullable
  public ObjectRecord getRecord() {
    return record;
  }

  @Nullable
  public ObjectRecord getIrRecord() {
    return irRecord;
  }

  @Nullable
  public ObjectRecord getDefaultImageRecord() {
    return defaultImageRecord;
  }

  public void setDefaultImageRecord(@Nullable ObjectRecord defaultImageRecord) {
    this.defaultImageRecord = defaultImageRecord;
  }

  public boolean isCheckImages() {
    return checkImages;
  }

  public void setCheckImages(boolean checkImages) {
    this.checkImages = checkImages;
  }

  public boolean isCheckDirectAccess() {
    return checkDirectAccess;
  }

  public void setCheckDirectAccess(boolean checkDirectAccess) {
    this.checkDirectAccess = checkDirectAccess;
  }

  @Nullable
  public String getIPAddressOverride() {
    return ipAddressOverride;
  }

  @NotNull
  public MissingRecordTracker getMissingRecordTracker() {
    return missingRecordTracker;
  }

  public void clearAllMissingRecords() {
    missingRecordTracker.clearAllMissingRecords();
  }

  public void setMissingRecordTrackingEnabled(boolean enabled) {
    missingRecordTracker.setEnabled(enabled);
  }

  @Nullable
  public String getLocaleId() {
    return localeId;
  }

  public boolean getDomainMapping() {
    return domainMapping;
  }
}
