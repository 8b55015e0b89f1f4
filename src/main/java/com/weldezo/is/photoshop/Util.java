/*
 * Maps each ResponseFormatEnum to a MimeTypeEnum through an array indexed by ordinal, filled once
 * in a static block. A request's format is looked up there to build the PhotoshopImageRequester
 * for a Photoshop request. Caching policy is chosen from the request's catalog record:
 * catalog-based validation uses the record's last-modified time, otherwise the catalog's
 * expiration. A separate helper resolves PostScript font names to font file paths through a map of
 * defined fonts.
 */
package com.weldezo.is.photoshop;

import com.weldezo.is.photoshop.pablo.PabloServer;
import com.weldezo.is.provider.CacheSpec;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.ps.provider.util.CachingPolicy;
import com.weldezo.is.ps.provider.util.CatalogCachingPolicy;
import com.weldezo.is.ps.provider.util.ExpirationPolicy;
import com.weldezo.is.ps.provider.util.Requester;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.FontId;
import com.weldezo.is.sleng.FontSpec;
import com.weldezo.is.sleng.ResponseFormatEnum;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.error.Scaffold;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class Util {
  /**
   * Sized to the number of ResponseFormatEnum constants, so each constant has exactly one slot; a
   * new constant needs its own assignment below or its slot stays null.
   */
  private static final MimeTypeEnum[] MIME_TYPES = new MimeTypeEnum[ResponseFormatEnum.class.getEnumConstants().length];

  static {
    MIME_TYPES[ResponseFormatEnum.GIF.ordinal()] = MimeTypeEnum.IMAGE_GIF;
    MIME_TYPES[ResponseFormatEnum.JPEG.ordinal()] = MimeTypeEnum.IMAGE_JPEG;
    MIME_TYPES[ResponseFormatEnum.PJPEG.ordinal()] = MimeTypeEnum.IMAGE_JPEG;
    MIME_TYPES[ResponseFormatEnum.PNG.ordinal()] = MimeTypeEnum.IMAGE_PNG;
    MIME_TYPES[ResponseFormatEnum.PNG8.ordinal()] = MimeTypeEnum.IMAGE_PNG;
    MIME_TYPES[ResponseFormatEnum.TIF.ordinal()] = MimeTypeEnum.IMAGE_TIFF;
    MIME_TYPES[ResponseFormatEnum.EPS.ordinal()] = MimeTypeEnum.IMAGE_EPS;
    MIME_TYPES[ResponseFormatEnum.PTIF.ordinal()] = MimeTypeEnum.IMAGE_TIFF;
    MIME_TYPES[ResponseFormatEnum.SWF.ordinal()] = MimeTypeEnum.APPLICATION_X_SHOCKWAVE_FLASH;
    MIME_TYPES[ResponseFormatEnum.SWF3.ordinal()] = MimeTypeEnum.APPLICATION_X_SHOCKWAVE_FLASH;
    MIME_TYPES[ResponseFormatEnum.XML.ordinal()] = MimeTypeEnum.TEXT_XML;
    MIME_TYPES[ResponseFormatEnum.PCX.ordinal()] = MimeTypeEnum.IMAGE_X_PCX;
    MIME_TYPES[ResponseFormatEnum.DEFLATE.ordinal()] = MimeTypeEnum.APPLICATION_OCTET_STREAM;
    MIME_TYPES[ResponseFormatEnum.PROPS.ordinal()] = MimeTypeEnum.TEXT_PLAIN;
    MIME_TYPES[ResponseFormatEnum.HTML.ordinal()] = MimeTypeEnum.TEXT_HTML;
    MIME_TYPES[ResponseFormatEnum.JAVA_SCRIPT.ordinal()] = MimeTypeEnum.TEXT_JAVASCRIPT;
    MIME_TYPES[ResponseFormatEnum.PDF.ordinal()] = MimeTypeEnum.APPLICATION_PDF;
    MIME_TYPES[ResponseFormatEnum.SIMPLE.ordinal()] = MimeTypeEnum.APPLICATION_OCTET_STREAM;
    MIME_TYPES[ResponseFormatEnum.F4M.ordinal()] = MimeTypeEnum.TEXT_XML;
    MIME_TYPES[ResponseFormatEnum.M3U8.ordinal()] = MimeTypeEnum.TEXT_PLAIN;
    MIME_TYPES[ResponseFormatEnum.PSD.ordinal()] = MimeTypeEnum.APPLICATION_PHOTOSHOP;
    MIME_TYPES[ResponseFormatEnum.WEBP.ordinal()] = MimeTypeEnum.IMAGE_WEBP;
    // Called after every assignment, so it receives the table in its final state.
    Scaffold.validateMapping(ResponseFormatEnum.class, MIME_TYPES);
  }

  public static Requester getRequester(
    @NotNull String command,
    @NotNull String embeddedCommand,
    @NotNull PhotoshopRequest request,
    @NotNull PabloServer pabloServer) {
    // Only the MIME type is derived here; both command strings and the server are passed through
    // unchanged.
    return new PhotoshopImageRequester(
      command,
      embeddedCommand,
      getMimeType(request),
      pabloServer);
  }

  static MimeTypeEnum getMimeType(PhotoshopRequest request) {
    // Assumes the request carries a format; get() is called without checking for absence.
    final FmtSpec format = request.getFormat().get();
    return getMimeType(format.format);
  }

  public static MimeTypeEnum getMimeType(final ResponseFormatEnum responseFormat) {
    // Several formats share a MIME type, e.g. PJPEG and JPEG both give IMAGE_JPEG, and PTIF and
    // TIF both give IMAGE_TIFF. A null argument throws NullPointerException at ordinal().
    return MIME_TYPES[responseFormat.ordinal()];
  }

  public static CachingPolicy getCachingPolicy(PhotoshopRequest request) {
    final ObjectRecord record = request.getRecord().get();
    final boolean useCatalogValidation = record.getCatalog().getCatalogBasedValidation();
    // With no cache spec on the request, the server cache setting of CacheSpec.ON is used.
    final CacheEnum cacheUse = request.getCache().getOrElse(CacheSpec.ON).getServer();
    // Catalog validation makes freshness depend on the record's last-modified time; otherwise
    // cached entries are governed by a fixed time-to-live from the catalog.
    if (useCatalogValidation) {
      final long timeStamp = computeCatalogTimeStamp(request);
      return new CatalogCachingPolicy(cacheUse, timeStamp);
    } else {
      final long timeToLive = computeCacheTimeToLive(request);
      return new ExpirationPolicy(cacheUse, timeToLive);
    }
  }

  /**
   * Assumes the request has a record; the value is the record's last-modified time as returned,
   * without conversion.
   */
  public static long computeCatalogTimeStamp(PhotoshopRequest request) {
    final ObjectRecord record = request.getRecord().get();
    return record.getLastModified();
  }

  /**
   * Takes the expiration from the record's catalog, so all records of one catalog share this
   * value.
   */
  static long computeCacheTimeToLive(PhotoshopRequest request) {
    final ObjectRecord record = request.getRecord().get();
    return record.getCatalog().getExpiration();
  }

  /**
   * Output order follows the iteration order of definedFonts, not the order of psNames. Names with
   * no matching FontId are dropped without an error, and a name listed twice adds its path twice:
   * psNames ["A","A"] with one font named "A" gives two copies of its path.
   */
  public static List<String> convertPostScripNamesToPaths(@NotNull final List<String> psNames,
                                                          @NotNull final Map<FontId, FontSpec> definedFonts) {
    final List<String> fontPaths = CollectionUtil.list();
    for (final Map.Entry<FontId, FontSpec> entry : definedFonts.entrySet()) {
      final FontId key = entry.getKey();
      for (final String psName : psNames) {
        // Compares exactly, so case differences between a PostScript name and a FontId name
        // prevent a match.
        if (key.name.equals(psName)) {
          fontPaths.add(entry.getValue().fontPath);
        }
      }
    }
    return fontPaths;
  }
}
