/*
 * Serves one request per getResponse call, branching on the last req modifier of the
 * rule-processed query: safeserverprops goes to getServerProps, while img loads the document
 * record, wraps record, format and cache in a PhotoshopRequest, takes the caching policy from Util
 * and renders the string built by command() through a Util requester. Across calls the instance
 * keeps its start time and an atomic count of renderings, which getServerProps reports. The status
 * gets its parsed time once the record is found and its fetched time after either branch
 * completes; any other request type throws.
 */
package com.weldezo.is.photoshop;

import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.photoshop.pablo.PabloServer;
import com.weldezo.is.provider.CacheSpec;
import com.weldezo.is.provider.FmtSpec;
import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Query;
import com.weldezo.is.provider.QueryModifier;
import com.weldezo.is.provider.QueryModifierType;
import com.weldezo.is.provider.QueryParser;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.RequestTypeSpec;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.RuleSetResults;
import com.weldezo.is.ps.provider.CatalogRecordException;
import com.weldezo.is.ps.provider.RequestBuilderUtil;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.ps.provider.util.CachingPolicy;
import com.weldezo.is.ps.provider.util.ExpirationPolicy;
import com.weldezo.is.util.TextEncodingTypeEnum;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.error.ApplicationException;
import com.weldezo.is.util.text.ModifierParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Serves layered-document requests: has the request's document record rendered by a Pablo server,
 * with the request's modifiers as the command ("src" names the document file), in the format "fmt"
 * asks for. "req=safeserverprops" answers the server's public properties instead.
 */
public class PhotoshopServer {
  /**
   * Milliseconds since the epoch when this server object was built, reported as server.startTime.
   */
  private final long startTime = System.currentTimeMillis();
  /**
   * Atomic so concurrent getResponse calls count without losing increments; it only rises after
   * getPixels returns, so failed renderings are not counted.
   */
  private final AtomicLong renderings = new AtomicLong();

  @NotNull
  public Response getResponse(@NotNull ProcessingStatus status, @NotNull RequestContext context, @NotNull String netPath,
                              @NotNull String netQuery, @NotNull String imageId, @NotNull RuleSetResults rules,
                              @NotNull String remoteAddress, @NotNull HttpServletRequest req, @NotNull PabloServer pabloServer)
    throws ApplicationException {
    // Parses rules.query, the query after the rule set ran, so rewritten modifiers are the ones
    // that take effect.
    final Query query = QueryParser.photoshopQueryParser().parse(rules.query);
    // When req appears more than once the last one wins; with no req the modifier's default
    // applies.
    final RequestTypeSpec requestType = query.parseLastModifier(ModifierEnum.REQ.getName(), ModifierEnum.REQ.getParser(), ModifierEnum.REQ.getDefault());
    final Response response;
    if (requestType.type == RequestTypeEnum.SAFESERVERPROPS) {
      // A safeserverprops request without its own format answers in PROPS.
      response = getServerProps(requestType.format != null ? requestType.format : TextResponseTypeEnum.PROPS);
    } else if (requestType.type == RequestTypeEnum.IMG) {
      // The rule set may name a different document than the request did; only then is the main
      // record loaded again for the rewritten id.
      if (!rules.imageId.equals(imageId)) {
        context.initMainRecord(false, RequestBuilderUtil.buildNetPath(context.getCatalog(), rules.imageId), rules.query, rules.attributes,
                               ObjectTypeEnum.IS);
      }
      final ObjectRecord record = context.getRecord();
      if (record == null) {
        // The record comes from the context, so this covers both the record loaded for the request
        // and one reloaded above.
        throw new CatalogRecordException("Document '" + rules.imageId + "' is not in catalog '" + context.getCatalog().getRootId() + "'", null);
      }
      status.setParsedTime(System.currentTimeMillis());
      // Like req, fmt and cache take the last occurrence or their default, so the format is always
      // present when Util.getMimeType(request) calls get() on it.
      final FmtSpec format = query.parseLastModifier(ModifierEnum.FMT.getName(), ModifierEnum.FMT.getParser(), ModifierEnum.FMT.getDefault());
      final PhotoshopRequest request = new PhotoshopRequest();
      request.setRecord(Option.some(record));
      request.setFormat(Option.some(format));
      final CacheSpec cache = query.parseLastModifier(ModifierEnum.CACHE.getName(), ModifierEnum.CACHE.getParser(), ModifierEnum.CACHE.getDefault());
      request.setCache(Option.some(cache));
      // Must follow setRecord and setCache, since the policy reads the record's catalog and the
      // server cache use.
      final CachingPolicy policy = Util.getCachingPolicy(request);
      // The command starts with the document path from the record and carries the layer modifiers;
      // the embedded command is left empty.
      final byte[] data = Util.getRequester(command(CatalogUtil.getImagePath(record), query), "", request, pabloServer).getPixels(policy.cacheUse);
      renderings.incrementAndGet();
      response = new Response().setData(ResponseData.createResponseData(data, Util.getMimeType(format.format)))
        .setClientCacheUse(cache.getClient());
      // A last-modified time of zero or less is not sent.
      if (record.getLastModified() > 0) {
        response.setLastModified(record.getLastModified());
      }
      // Only expiration policies with a positive time to live set an expiry; with a value of 60000
      // the response expires 60000 ms after now.
      if (policy instanceof ExpirationPolicy && ((ExpirationPolicy) policy).timeToLive > 0) {
        response.setExpiration(System.currentTimeMillis() + ((ExpirationPolicy) policy).timeToLive);
      }
    } else {
      // Anything other than safeserverprops or img is refused here, before any record lookup or
      // rendering.
      throw new ModifierParsingException(4, "Request type " + requestType + " is not served for layered documents", null);
    }
    // Not reached when either branch throws, so a failed request keeps no fetched time.
    status.setFetchedTime(System.currentTimeMillis());
    response.setRequestType(requestType.type);
    return response;
  }

  /**
   * @return the properties anybody may see: start time, time and documents rendered so far
   */
  @NotNull
  private Response getServerProps(@NotNull TextResponseTypeEnum format) {
    // All three values are decimal strings, the times in epoch milliseconds, e.g.
    // server.renderings=12 after twelve successful renderings.
    final Properties props = new Properties();
    props.setProperty("server.startTime", Long.toString(startTime));
    props.setProperty("server.time", Long.toString(System.currentTimeMillis()));
    props.setProperty("server.renderings", Long.toString(renderings.get()));
    // The text is generated in the requested format and sent as UTF-8 with that format's MIME
    // type.
    return new Response().setData(ResponseData.createResponseData(TextResponseGenerator.generate(props, format, "", ""),
                                                                   TextEncodingTypeEnum.UTF_8, format.getMimeType()));
  }

  /**
   * @return "src=" and the document path, then the query's modifiers other than req and fmt
   */
  @NotNull
  private static String command(@NotNull String documentPath, @NotNull Query query) {
    try {
      // Each part is URL-encoded, so a path "shoes/a b.psd" with query "fmt=png&layer=2" gives
      // "src=shoes%2Fa+b.psd&layer=2".
      final StringBuilder command = new StringBuilder("src=").append(URLEncoder.encode(documentPath, "UTF-8"));
      for (QueryModifier modifier : query.getModifiers()) {
        // Only plain modifiers pass; req and fmt are dropped, compared case-insensitively, while
        // every other key, cache included, goes to the renderer in query order.
        if (modifier.getType() == QueryModifierType.MODIFIER && !modifier.getKey().equalsIgnoreCase(ModifierEnum.REQ.getName())
            && !modifier.getKey().equalsIgnoreCase(ModifierEnum.FMT.getName())) {
          command.append('&').append(URLEncoder.encode(modifier.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(modifier.getValue(), "UTF-8"));
        }
      }
      return command.toString();
    } catch (UnsupportedEncodingException e) {
      // UTF-8 support is required of every Java platform, so this branch cannot be reached.
      throw new AssertionError(e);
    }
  }
}
