package com.weldezo.is.ps.provider;

import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.sleng.ipp.IppBadImageAnchorException;
import com.weldezo.is.sleng.ipp.IppFileNotFoundException;
import com.weldezo.is.util.callbacks.Option;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which image a failed image serving request failed on, and whether its catalog holds it.
 */
public final class Util {
  /**
   * Image paths starting with the catalog path, '/' and this prefix are placeholders of localized
   * images: "&lt;catalog path&gt;/localized-dummy:&lt;id&gt;".
   */
  public static final String LOCALIZATION_DUMMY_IMAGE_PATH_PREFIX = "localized-dummy";

  private Util() {
  }

  /**
   * @param exception the failure, which may hold null
   * @return the id of the image a bad image anchor names, else of the last record found missing,
   *         else of the main record; null when none is known
   */
  @Nullable
  public static String findFailingImageId(@NotNull Option<? extends Throwable> exception, @NotNull RequestContext context) {
    if (!context.isInitialized()) {
      return null;
    }
    final Catalog catalog = context.getActiveCatalog();
    if (exception.isDefined() && exception.get() instanceof IppBadImageAnchorException) {
      final String path = ((IppBadImageAnchorException) exception.get()).getOriginalPath();
      try {
        final String prefix = catalog.getPath() + "/";
        return path != null && path.startsWith(prefix) ? path.substring(prefix.length()) : path;
      } catch (CatalogException e) {
        return path;
      }
    }
    final List<String> missing = context.getMissingRecordTracker().getMissingRecords();
    if (!missing.isEmpty()) {
      final String path = missing.get(missing.size() - 1);
      final String prefix = '/' + catalog.getRootId() + '/';
      return path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1);
    }
    final ObjectRecord record = context.getRecord();
    return record != null ? record.getName() : null;
  }

  /**
   * @return whether the catalog of the request holds a record of the image
   */
  public static boolean isInPSCatalog(@Nullable String imageId, @NotNull RequestContext context) {
    if (imageId == null || !context.isInitialized()) {
      return false;
    }
    try {
      context.getActiveCatalog().getRecord(imageId);
      return true;
    } catch (CatalogException e) {
      return false;
    }
  }

  /**
   * @return whether the failure is an image file missing for a record the catalog holds
   */
  public static boolean missingImageHasCatalogEntry(@NotNull Option<? extends Throwable> exception, @NotNull RequestContext context) {
    if (!exception.isDefined()
        || !(exception.get() instanceof IppBadImageAnchorException || exception.get() instanceof IppFileNotFoundException)) {
      return false;
    }
    return isInPSCatalog(findFailingImageId(exception, context), context);
  }
}
