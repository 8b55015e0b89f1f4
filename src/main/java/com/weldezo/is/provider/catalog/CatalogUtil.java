package com.weldezo.is.provider.catalog;

import com.weldezo.is.catalog.util.IPAddressFilter;
import com.weldezo.is.catalog.util.IPAddressFilterListParser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paths of records and the catalog's client address filter.
 */
public final class CatalogUtil {
  private CatalogUtil() {
  }

  /**
   * @return "/rootId/recordId", or "/recordId" for a record of the root catalog
   */
  @NotNull
  public static String getAbsoluteRecordPath(@Nullable ObjectRecord record) {
    if (record == null) {
      return "";
    }
    final String rootId = record.getCatalog().getRootId();
    return rootId.isEmpty() ? '/' + record.getName() : '/' + rootId + '/' + record.getName();
  }

  /**
   * @return the path of the record's image file on the image server: the catalog's path, '/', and the
   *         record's id
   */
  @NotNull
  public static String getImagePath(@NotNull ObjectRecord record) throws CatalogException {
    return record.getCatalog().getPath() + "/" + record.getName();
  }

  /**
   * Refuses a client whose address the catalog's client address filter does not let pass. The
   * address a request claims (ipAddressOverride) counts when the client's own address is in
   * allowIPOverrideAddressList.
   *
   * @throws CatalogException when the client is refused or the filter is malformed
   */
  public static void validateClientAddressFilter(@NotNull Catalog catalog, @NotNull String remoteAddress, @Nullable String ipAddressOverride,
                                                 @NotNull Collection<IPAddressFilter> allowIPOverrideAddressList) throws CatalogException {
    final String filterText = catalog.getClientAddressFilter();
    if (filterText.trim().isEmpty()) {
      return;
    }
    final String address = ipAddressOverride != null && IPAddressFilter.matchesAny(allowIPOverrideAddressList, remoteAddress)
                           ? ipAddressOverride : remoteAddress;
    final List<IPAddressFilter> filter;
    try {
      filter = IPAddressFilterListParser.ipAddressFilterListParser().parse(filterText);
    } catch (ParsingException e) {
      throw new CatalogException("Catalog '" + catalog.getRootId() + "' has an invalid client address filter", e);
    }
    if (!IPAddressFilter.matchesAny(filter, address)) {
      throw new CatalogException("Client " + address + " is not allowed for catalog '" + catalog.getRootId() + "'", null);
    }
  }
}
