package com.weldezo.is.ps.provider;

import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.ObjectRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Image ids and net paths: a net path is the catalog's root id, '/', and the image id; the root
 * catalog's (empty root id) net paths are the image ids themselves.
 */
public final class RequestBuilderUtil {
  private RequestBuilderUtil() {
  }

  /**
   * @return the record's id, "" without a record
   */
  @NotNull
  public static String parseImageId(@NotNull Catalog catalog, @Nullable ObjectRecord record) {
    return record != null ? record.getName() : "";
  }

  /**
   * @return the net path without the catalog's root id, or the net path itself when it does not
   *         start with it
   */
  @NotNull
  public static String parseImageId(@NotNull Catalog catalog, @NotNull String netPath) {
    final String prefix = catalog.getRootId() + '/';
    return !catalog.getRootId().isEmpty() && netPath.startsWith(prefix) ? netPath.substring(prefix.length()) : netPath;
  }

  @NotNull
  public static String buildNetPath(@NotNull Catalog catalog, @NotNull String imageId) {
    return catalog.getRootId().isEmpty() ? imageId : catalog.getRootId() + '/' + imageId;
  }
}
