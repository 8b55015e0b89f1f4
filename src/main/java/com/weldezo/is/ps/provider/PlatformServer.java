package com.weldezo.is.ps.provider;

import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.photoshop.Util;
import com.weldezo.is.provider.EmbeddedProvider;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Query;
import com.weldezo.is.provider.QueryParser;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.RequestTypeSpec;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.RuleSetResults;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.ps.provider.fvctx.FvctxFilter;
import com.weldezo.is.ps.provider.fvctx.FvctxRequestBuilder;
import com.weldezo.is.ps.provider.fvctx.MediaSetItemType;
import com.weldezo.is.ps.provider.fvctx.MediaSetRequester;
import com.weldezo.is.ps.provider.util.Requester;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.ImageAccess;
import com.weldezo.is.sleng.ImageServer;
import com.weldezo.is.sleng.ResponseFormatEnum;
import com.weldezo.is.sleng.SlengCodeInterpreter;
import com.weldezo.is.sleng.ipp.IppAccessExceptionFactory;
import com.weldezo.is.sleng.ipp.IppFileNotFoundException;
import com.weldezo.is.util.ServerCacheUseEnum;
import com.weldezo.is.util.SizeInt;
import com.weldezo.is.util.TextEncodingTypeEnum;
import com.weldezo.is.util.cache.CacheAccess;
import com.weldezo.is.util.cache.CacheException;
import com.weldezo.is.util.cache.MemoryCache;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.diskcache.CacheKey;
import com.weldezo.is.util.error.ApplicationException;
import com.weldezo.is.util.error.CacheAccessError;
import com.weldezo.is.util.text.ModifierParsingException;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectFactory;

/**
 * Serves image serving requests: finds the image of the request's record (or, without one, its
 * path or the catalog's default image), has the image server render it through sleng code and
 * answers the image encoded in the requested format, scaled to fit "wid"/"hei", with the catalog's
 * expiration and the record's last-modified time, cached by the client unless "cache" turns it off. Each render uses its own image server client.
 * Media sets and multi-bitrate manifests are answered by a MediaSetRequester, and kept in the server
 * cache unless "cache" turns it off.
 */
public class PlatformServer {
  /**
   * Makes a new image server client, with its own connection, for each render.
   */
  @NotNull
  private final ObjectFactory<? extends ImageServer> imageServers;
  @NotNull
  private final Map<String, EmbeddedProvider> providers = Collections.synchronizedMap(new HashMap<String, EmbeddedProvider>());

  /**
   * Answers of requesters (media sets), by their cache keys.
   */
  @NotNull
  private final MemoryCache responseCache;
  /**
   * At most this many images of a spin set or e-catalog are answered, 0 for all.
   */
  private int maxFramesPerFrameset;
  /**
   * Sets nested deeper than this in a media set are left out.
   */
  private int nestingLimit = Integer.MAX_VALUE;
  /**
   * At most this many pages of an e-catalog are answered, 0 for all.
   */
  private int brochureLimit;

  /**
   * Media sets look the records they list up in the catalog of the set.
   */
  private static final ResourceAccessor MEDIA_SET_RECORDS = new ResourceAccessor() {
    @NotNull
    public ObjectRecord getRecord(@NotNull Catalog context, @NotNull String path) throws ApplicationException {
      try {
        return context.getRecord(path, ObjectTypeEnum.IS);
      } catch (CatalogException e) {
        throw new CatalogRecordException(e.getMessage(), e);
      }
    }
  };
  /**
   * Media sets answer items of every kind.
   */
  private static final FvctxFilter MEDIA_SET_FILTER = new FvctxFilter(EnumSet.allOf(MediaSetItemType.class));

  public PlatformServer(@NotNull ObjectFactory<? extends ImageServer> imageServers) {
    this(imageServers, 1000);
  }

  /**
   * @param responseCacheEntries how many answers the server cache holds
   */
  public PlatformServer(@NotNull ObjectFactory<? extends ImageServer> imageServers, int responseCacheEntries) {
    this.imageServers = imageServers;
    this.responseCache = new MemoryCache(responseCacheEntries);
  }

  public void setMaxFramesPerFrameset(int maxFramesPerFrameset) {
    this.maxFramesPerFrameset = maxFramesPerFrameset;
  }

  public void setNestingLimit(int nestingLimit) {
    this.nestingLimit = nestingLimit;
  }

  public void setBrochureLimit(int brochureLimit) {
    this.brochureLimit = brochureLimit;
  }

  public void addEmbeddedProvider(@NotNull String name, @NotNull EmbeddedProvider provider) {
    providers.put(name, provider);
  }

  /**
   * @param imageId the id of the context's record before the rules ran
   * @param rules the request as the catalog rules left it: it is the image and query served
   * @return the image; or, when the record is missing and the catalog has a default image, a response
   *         without data naming the default image's record, to be served in its place
   */
  @NotNull
  public Response getResponse(@NotNull ProcessingStatus status, @NotNull RequestContext context, @NotNull String netPath,
                              @NotNull String netQuery, @NotNull String imageId, @NotNull RuleSetResults rules,
                              @NotNull String remoteAddress, @NotNull HttpServletRequest req) throws ApplicationException {
    final Query query = QueryParser.queryParser().parse(rules.query);
    final RequestTypeSpec requestType = query.parseLastModifier(ModifierEnum.REQ.getName(), ModifierEnum.REQ.getParser(), ModifierEnum.REQ.getDefault());
    final Catalog catalog = context.getCatalog();
    if (!rules.imageId.equals(imageId) && context.getDefaultImageRecord() == null) {
      context.initMainRecord(false, RequestBuilderUtil.buildNetPath(catalog, rules.imageId), rules.query,
                             rules.attributes, ObjectTypeEnum.IS);
    }
    final ObjectRecord record = context.getDefaultImageRecord() != null ? context.getDefaultImageRecord() : context.getRecord();
    final String imagePath;
    final boolean pathBased;
    if (record != null) {
      imagePath = CatalogUtil.getImagePath(record);
      pathBased = false;
    } else if (context.isCheckDirectAccess()) {
      imagePath = catalog.getPath() + "/" + rules.imageId;
      pathBased = context.getMissingRecordTracker().isPathBasedAccess();
    } else {
      final CatalogRecordException missing = new CatalogRecordException("Image '" + rules.imageId + "' is not in catalog '" + catalog.getRootId() + "'", null);
      final String defaultImage = catalog.getDefaultImage();
      if (defaultImage == null || requestType.type == RequestTypeEnum.VALIDATE) {
        throw missing;
      }
      final Response response = new Response().setException(missing);
      response.setDefaultImageRecord(Option.some(catalog.getRecord(defaultImage)));
      response.setExpiration(expiration(catalog));
      return response;
    }
    status.setParsedTime(System.currentTimeMillis());
    final Response response;
    if (requestType.type == RequestTypeEnum.VALIDATE) {
      final Properties props = new Properties();
      props.setProperty("request.isValid", "1");
      final TextResponseTypeEnum format = requestType.format != null ? requestType.format : TextResponseTypeEnum.TEXT;
      response = new Response().setData(ResponseData.createResponseData(
        TextResponseGenerator.generate(props, format, query.getLastModifier(ModifierEnum.ID.getName(), ModifierEnum.ID.getParser(), ""), ""),
        TextEncodingTypeEnum.UTF_8, format.getMimeType()));
    } else if (requestType.type == RequestTypeEnum.SET || requestType.type == RequestTypeEnum.MBR_SET) {
      if (record == null) {
        throw new CatalogRecordException("Set '" + rules.imageId + "' is not in catalog '" + catalog.getRootId() + "'", null);
      }
      response = getMediaSetResponse(context, record, RequestBuilderUtil.buildNetPath(catalog, rules.imageId), rules.query, requestType, query);
    } else if (requestType.type == RequestTypeEnum.IMG) {
      response = renderImage(imagePath, false, query, context.isCheckImages());
      if (record != null && record.getLastModified() > 0) {
        response.setLastModified(record.getLastModified());
      }
      response.setExpiration(expiration(catalog));
    } else {
      throw new ModifierParsingException(4, "Request type " + requestType + " is not served for images", null);
    }
    status.setFetchedTime(System.currentTimeMillis());
    response.setClientCacheUse(query.parseLastModifier(ModifierEnum.CACHE.getName(), ModifierEnum.CACHE.getParser(), ModifierEnum.CACHE.getDefault()).getClient());
    response.setRequestType(requestType.type);
    response.setPathBasedAccess(pathBased);
    response.setVirtualPathAccess(!rules.imageId.equals(imageId) && context.getMissingRecordTracker().isVirtualPathAccess());
    return response;
  }

  /**
   * Answers a media set ("req=set", XML or, with "req=set,json", JSON) or the manifest of a
   * multi-bitrate set ("req=mbrset", F4M or, with "fmt=m3u8", M3U8) through a MediaSetRequester.
   */
  @NotNull
  private Response getMediaSetResponse(@NotNull RequestContext context, @NotNull ObjectRecord record, @NotNull String netPath,
                                       @NotNull String netQuery, @NotNull RequestTypeSpec requestType, @NotNull Query query)
    throws ApplicationException {
    final TextResponseTypeEnum responseType;
    if (requestType.type == RequestTypeEnum.MBR_SET) {
      final FmtSpec format = query.parseLastModifier(ModifierEnum.FMT.getName(), ModifierEnum.FMT.getParser(), null);
      responseType = format != null && format.format == ResponseFormatEnum.M3U8 ? TextResponseTypeEnum.TEXT : TextResponseTypeEnum.XML;
    } else {
      responseType = requestType.format == TextResponseTypeEnum.JSON ? TextResponseTypeEnum.JSON : TextResponseTypeEnum.XML;
    }
    final FvctxRequestBuilder requestBuilder = new FvctxRequestBuilder();
    final ImageServer server = newImageServer();
    try {
      // no FXG server is configured: the image props the sets need render nothing
      final Requester requester = new MediaSetRequester(requestBuilder, MEDIA_SET_RECORDS, context, requestBuilder.createRequest(record, netPath, netQuery),
                                                        MEDIA_SET_FILTER, maxFramesPerFrameset, nestingLimit, brochureLimit, server, null, responseType);
      final Response response = getResponse(requester, query.parseLastModifier(ModifierEnum.CACHE.getName(), ModifierEnum.CACHE.getParser(),
                                                                               ModifierEnum.CACHE.getDefault()).getServer(), record.getCatalog());
      response.setExpiration(expiration(record.getCatalog()));
      return response;
    } finally {
      server.dispose();
    }
  }

  /**
   * Answers through a requester. With the server cache on, the answer is kept under the requester's
   * cache key, and served again while its version key is the same and the catalog's expiration has
   * not passed since it was made.
   */
  @NotNull
  private Response getResponse(@NotNull Requester requester, @NotNull CacheEnum serverCacheUse, @NotNull Catalog catalog) throws ApplicationException {
    final CacheKey cacheKey = requester.getCacheKey();
    final Response response = new Response();
    response.setCacheKey(Option.some(cacheKey.getBase16Digest()));
    if (serverCacheUse == CacheEnum.OFF) {
      return response.setData(requester.createResponseData(requester.getPixels(serverCacheUse)));
    }
    final CacheAccess entry;
    try {
      entry = responseCache.lookup(cacheKey);
    } catch (CacheException e) {
      throw new CacheAccessError(e.getMessage(), e);
    }
    try {
      final byte[] versionKey = requester.getVersionKey(serverCacheUse);
      final CachedAnswer cached = (CachedAnswer) entry.getPayload();
      final long now = System.currentTimeMillis();
      if (cached != null && Arrays.equals(cached.versionKey, versionKey) && (catalog.getExpiration() <= 0 || now < cached.made + catalog.getExpiration())) {
        response.setServerCacheUse(ServerCacheUseEnum.USED);
        return response.setData(cached.data);
      }
      final ResponseData data = requester.createResponseData(requester.getPixels(serverCacheUse));
      entry.setPayload(new CachedAnswer(versionKey, data, now));
      response.setServerCacheUse(ServerCacheUseEnum.CREATED);
      return response.setData(data);
    } catch (CacheException e) {
      throw new CacheAccessError(e.getMessage(), e);
    } finally {
      entry.release();
    }
  }

  /**
   * An answer in the response cache: the version key it was made for, its data and when it was made.
   */
  private static final class CachedAnswer {
    @NotNull
    final byte[] versionKey;
    @NotNull
    final ResponseData data;
    final long made;

    CachedAnswer(@NotNull byte[] versionKey, @NotNull ResponseData data, long made) {
      this.versionKey = versionKey;
      this.data = data;
      this.made = made;
    }
  }

  /**
   * @param errorImagePath the path of the error image on the image server
   * @param errorQuery the modifiers of the error image; its "$error..." variables are not drawn
   */
  @NotNull
  public Response getErrorResponse(@NotNull String errorImagePath, @NotNull String errorQuery, @NotNull String remoteAddress)
    throws ApplicationException {
    return renderImage(errorImagePath, false, QueryParser.queryParser().parse(errorQuery), false);
  }

  /**
   * Renders an image file of the image server: sleng code opens it, and its pixels are read scaled
   * to fit "wid" and "hei" (either alone keeps the aspect ratio) and encoded in "fmt" (JPEG, PNG,
   * GIF or TIF; JPEG by default).
   *
   * @param vignette whether the file is an image rendering vignette
   * @param checkImage whether to make sure the file opens before rendering it
   */
  @NotNull
  public Response renderImage(@NotNull String imagePath, boolean vignette, @NotNull Query query, boolean checkImage) throws ApplicationException {
    final ResponseFormatEnum format = query.parseLastModifier(ModifierEnum.FMT.getName(), ModifierEnum.FMT.getParser(), ModifierEnum.FMT.getDefault()).format;
    final String formatName = imageIOFormat(format);
    final Integer wid = query.parseLastModifier(ModifierEnum.WID.getName(), ModifierEnum.WID.getParser(), null);
    final Integer hei = query.parseLastModifier(ModifierEnum.HEI.getName(), ModifierEnum.HEI.getParser(), null);
    final ImageServer server = newImageServer();
    try {
      if (checkImage && !server.isImageValid(imagePath)) {
        throw new IppFileNotFoundException(IppAccessExceptionFactory.FILE_NOT_FOUND, "Image '" + imagePath + "' does not open");
      }
      // no FXG server is configured: the code opens no FXG layer
      final ImageAccess access = server.getImageAccess(null, CacheEnum.ON, openImageCode(imagePath, vignette));
      try {
        final SizeInt size = access.getSize();
        double scale = 1.0;
        if (wid != null && wid > 0) {
          scale = (double) wid / size.width;
        }
        if (hei != null && hei > 0) {
          scale = wid != null && wid > 0 ? Math.min(scale, (double) hei / size.height) : (double) hei / size.height;
        }
        final int width = Math.max(1, (int) Math.round(size.width * scale));
        final int height = Math.max(1, (int) Math.round(size.height * scale));
        final byte[] pixels = server.getPixels(access, new Rectangle(0, 0, width, height), scale);
        return new Response().setData(ResponseData.createResponseData(encode(pixels, width, height, formatName), Util.getMimeType(format)));
      } finally {
        access.dispose();
      }
    } finally {
      server.dispose();
    }
  }

  /**
   * @throws ApplicationException when the client cannot connect, as its creation reports
   */
  @NotNull
  private ImageServer newImageServer() throws ApplicationException {
    try {
      return imageServers.getObject();
    } catch (BeansException e) {
      for (Throwable cause = e; cause != null; cause = cause.getCause()) {
        if (cause instanceof ApplicationException) {
          throw (ApplicationException) cause;
        }
      }
      throw e;
    }
  }

  @NotNull
  private static byte[] openImageCode(@NotNull String imagePath, boolean vignette) {
    final ByteArrayOutputStream code = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(code)) {
      out.writeByte(SlengCodeInterpreter.Op.OPEN_IMAGE.ordinal());
      out.writeUTF(imagePath);
      out.writeBoolean(vignette);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    return code.toByteArray();
  }

  /**
   * @param pixels one to four channels per pixel, row by row: gray, gray and alpha, RGB or RGB and alpha
   */
  @NotNull
  private static byte[] encode(@NotNull byte[] pixels, int width, int height, @NotNull String formatName) {
    final int channels = pixels.length / (width * height);
    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int p = 0; p < width * height; p++) {
      final int base = p * channels;
      final int red = pixels[base] & 0xFF;
      final int rgb = channels < 3 ? red * 0x010101 : (red << 16) | ((pixels[base + 1] & 0xFF) << 8) | (pixels[base + 2] & 0xFF);
      image.setRGB(p % width, p / width, rgb);
    }
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, formatName, bytes);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    return bytes.toByteArray();
  }

  @NotNull
  private static String imageIOFormat(@NotNull ResponseFormatEnum format) throws ModifierParsingException {
    switch (format) {
      case JPEG:
        return "jpeg";
      case PNG:
        return "png";
      case GIF:
        return "gif";
      case TIF:
        return "tiff";
      default:
        throw new ModifierParsingException(4, "Format " + format + " is not served for images", null);
    }
  }

  /**
   * @return when a response of the catalog expires, -1 for a catalog without expiration
   */
  private static long expiration(@NotNull Catalog catalog) {
    return catalog.getExpiration() > 0 ? System.currentTimeMillis() + catalog.getExpiration() : -1;
  }
}
