/*
 * Turns servlet requests for image serving, image rendering, Photoshop-style and XFL content into
 * Response objects, and turns failures into an error image, a JSON or validation text body, or a
 * plain-text error with an HTTP status. The first three public request methods follow the same
 * path: initialize the per-request context, read the catalog, run its rule set to rewrite the
 * image id and query, delegate to the matching server, then attach error-tracking info for
 * missing, default or error images. An ApplicationException is first offered to a text or
 * error-image handler, and anything still thrown falls into an outer catch that builds a text
 * response through getTextResponse. buildErrorInfo classifies the exception and request status
 * into a ResponseErrorInfo for monitoring. The IP override allow-list is parsed once in the
 * constructor and shared by every request method, while the request context comes from the
 * subclass on each call.
 */
package com.weldezo.is.ps.j2ee;

import com.weldezo.is.agm.server.AGMServerResponseException;
import com.weldezo.is.catalog.util.IPAddressFilter;
import com.weldezo.is.catalog.util.IPAddressFilterListParser;
import com.weldezo.is.catalog.util.ObjectTypeEnum;
import com.weldezo.is.ir.provider.session.Session;
import com.weldezo.is.photoshop.PhotoshopServer;
import com.weldezo.is.photoshop.pablo.PabloServer;
import com.weldezo.is.provider.DebugInfoEnum;
import com.weldezo.is.provider.DebugInfoParser;
import com.weldezo.is.provider.EmbeddedProvider;
import com.weldezo.is.provider.ErrorDetailEnum;
import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Query;
import com.weldezo.is.provider.QueryParser;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.RequestContextEnum;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.RequestTypeSpec;
import com.weldezo.is.provider.RequestTypeSpecConverter;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.provider.ResponseErrorInfo;
import com.weldezo.is.provider.TextResponseGenerator;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.provider.catalog.CatalogException;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.Rule;
import com.weldezo.is.provider.ruleset.RuleAttributeValueMap;
import com.weldezo.is.provider.ruleset.RuleListProcessor;
import com.weldezo.is.provider.ruleset.RuleSetResults;
import com.weldezo.is.ps.j2ee.ir.ImageRendering;
import com.weldezo.is.ps.j2ee.localization.ErrorMessageBuilder;
import com.weldezo.is.ps.j2ee.localization.ErrorResponseBuilder;
import com.weldezo.is.ps.j2ee.localization.ErrorResponseBuilderProperty;
import com.weldezo.is.ps.j2ee.localization.ErrorResponseBuilderText;
import com.weldezo.is.ps.j2ee.monitor.RequestInfo;
import com.weldezo.is.ps.provider.CatalogRecordException;
import com.weldezo.is.ps.provider.ErrorConfig;
import com.weldezo.is.ps.provider.PlatformServer;
import com.weldezo.is.ps.provider.RequestBuilderUtil;
import com.weldezo.is.ps.provider.Util;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.remoting.RemoteConnectionError;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.sleng.ipp.IppAllocationException;
import com.weldezo.is.sleng.ipp.IppBadImageAnchorException;
import com.weldezo.is.sleng.ipp.IppConnectionException;
import com.weldezo.is.sleng.ipp.IppCriticalError;
import com.weldezo.is.sleng.ipp.IppFileNotFoundException;
import com.weldezo.is.util.AbstractPath;
import com.weldezo.is.util.ErrorSubType;
import com.weldezo.is.util.ErrorType;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.ObjectUtil;
import com.weldezo.is.util.cache.CacheAccess;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;
import com.weldezo.is.util.error.ApplicationException;
import com.weldezo.is.util.error.CacheAccessError;
import com.weldezo.is.util.error.Unchecked;
import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.ParsingException;
import com.weldezo.is.util.text.parsers.StringParser;
import com.weldezo.is.xfl.XFLServer;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the request context and Pablo server; everything else is built here from the
 * injected servers and configuration.
 */
public abstract class ErrorInterceptorBean {
  private static final Logger LOGGER = Logger.getLogger(ErrorInterceptorBean.class.getName());

  @NotNull
  private final ErrorConfig config;
  @NotNull
  private final PlatformServer platformServer;
  @NotNull
  private final ImageRendering renderingServer;
  @NotNull
  private final PhotoshopServer photoshopServer;
  @NotNull
  private final ErrorRedirect errorRedirect;
  @NotNull
  private final XFLServer xflServer;
  /**
   * Address filters allowed to use an IP override; passed to rule processing and to the XFL client
   * address check. Stays empty when the configured string is empty or fails to parse.
   */
  private Collection<IPAddressFilter> allowIPOverrideAddressList;

  /**
   * Stores the collaborators, parses the IP override list and registers each embedded provider.
   * The provider map is only read here and is not kept as a field.
   */
  public ErrorInterceptorBean(@NotNull final ErrorConfig config,
                              @NotNull final PlatformServer platformServer,
                              @NotNull final ImageRendering renderingServer,
                              @NotNull final XFLServer xflServer,
                              @NotNull final PhotoshopServer photoshopServer,
                              @NotNull final Map<String, EmbeddedProvider> providers,
                              @NotNull final ErrorRedirect errorRedirect,
                              @NotNull final String ipOverrideAddrList) {
    super();
    this.config = config;
    this.platformServer = platformServer;
    this.renderingServer = renderingServer;
    this.photoshopServer = photoshopServer;
    this.xflServer = xflServer;
    this.errorRedirect = errorRedirect;
    // Default before parsing, so an empty or invalid configuration string leaves no override
    // addresses rather than a null collection.
    this.allowIPOverrideAddressList = Collections.emptyList();
    if (!ipOverrideAddrList.isEmpty()) {
      try {
        this.allowIPOverrideAddressList = IPAddressFilterListParser.ipAddressFilterListParser().parse(ipOverrideAddrList);
      } catch (ParsingException e1) {
        // A parse failure is only logged; construction continues with the empty list set above.
        LOGGER.log(Level.WARNING, "ignoring invalid value for platformServer.allowIPOverrideAddressList: " + ipOverrideAddrList);
      }
    }
    // Each provider is registered under the same key with both the platform server and the
    // rendering server, so either path can reach it by name.
    for (Map.Entry<String, EmbeddedProvider> entry : providers.entrySet()) {
      String key = entry.getKey();
      EmbeddedProvider provider = entry.getValue();
      platformServer.addEmbeddedProvider(key, provider);
      renderingServer.addEmbeddedProvider(key, provider);
    }
  }

  /**
   * Each request method calls init on the returned context before using it, so the context carries
   * the state of the current request only.
   */
  @NotNull
  public abstract RemoteRequestContext getRequestContext();

  /**
   * Handed to the Photoshop server on every Photoshop request.
   */
  public abstract PabloServer getPabloServer();

  /**
   * Empty lifecycle hook; subclasses can override it to release resources.
   */
  public void destroy() {
  }

  /**
   * Serves an image-serving request. If the first attempt resolves a default image record, the
   * request is run a second time against a reinitialized context, and the second response keeps
   * the first attempt's expiration and exception.
   */
  public Response getPSResponse(ProcessingStatus status, HttpServletRequest req) {
    final ErrorMessageBuilder errorBuilder = new ErrorMessageBuilder();
    // BRIEF is the detail level for any error raised before the catalog's own setting is read at
    // the catalog lookup below.
    ErrorDetailEnum detailLevel = ErrorDetailEnum.BRIEF;
    RemoteRequestContext context = getRequestContext();
    String netQuery = ServletHelperUtil.netQuery(req);
    // Parsed from the raw query before anything can fail, so the outer catch can still read the
    // req modifier; it is replaced by the rule-rewritten query once rules have run.
    Query parsedQuery = QueryParser.queryParser().parse(netQuery);
    String requestURI = req.getRequestURI();
    // Internal requests are told apart purely by this URI prefix and passed to context init.
    boolean internalRequest = requestURI.startsWith("/is/image-internal");
    // Stays empty until the record's image id is parsed, so errors before that point report an
    // empty image id.
    String imageId = "";
    try {
      final String netPath = ServletHelperUtil.getNetPath(req);
      final String remoteAddress = req.getRemoteAddr();
      context.init(ServletHelperUtil.doIpsLookup(req), internalRequest,
                   netPath, netQuery, null, ModifierEnum.getIpAddrValue(req), ServletHelperUtil.domain(req));
      Catalog catalog = context.getCatalog();
      @Nullable RuleSetResults ruleSetResults = null;
      try {
        status.setCatalogId(catalog.getRootId());
        detailLevel = catalog.getErrorDetail();
        imageId = RequestBuilderUtil.parseImageId(catalog, context.getRecord());
        String parsedImageId = RequestBuilderUtil.parseImageId(catalog, netPath);
        // Rules may rewrite the image id, query and attributes and may apply the IP override when
        // the client matches the allow-list.
        ruleSetResults = RuleListProcessor.processRuleSet(catalog.getRules(),
                                                          parsedImageId, netQuery, remoteAddress, RequestContextEnum.IS,
                                                          context.getIPAddressOverride(), allowIPOverrideAddressList);
        // From here on, error handling reads modifiers such as req, id and debug_info from the
        // rewritten query, not the original one.
        parsedQuery = QueryParser.queryParser().parse(ruleSetResults.query);
        // Comparison ignores case, so a rule that only changes letter case is not treated as a
        // rewrite. For example, a rule turning "wid=100" into "wid=200" records the transformed
        // URL and turns off path-based and virtual-path tracking for missing records.
        if (!parsedImageId.equalsIgnoreCase(ruleSetResults.imageId) || !netQuery.equalsIgnoreCase(ruleSetResults.query) || req.getAttribute("Context") != null) {
          req.setAttribute("TransformedUrl", Rule.buildURL(ruleSetResults.imageId, ruleSetResults.query));
          context.getMissingRecordTracker().setPathBasedAccess(false);
          context.getMissingRecordTracker().setVirtualPathAccess(false);
        }
        // The original net path and query are passed together with the rule results; the server
        // applies the rule results itself.
        @NotNull Response response = platformServer.getResponse(status, context, netPath, netQuery, imageId, ruleSetResults, remoteAddress, req);
        // A defined default image record means the requested image was missing and a substitute
        // should be served. The context is cleared and reinitialized so the second pass starts
        // without the first pass's missing-record state.
        if (response.getDefaultImageRecord().isDefined()) {
          context.setDefaultImageRecord(response.getDefaultImageRecord().orNull());
          // A fresh status for the second pass keeps the original creation time, so timing is
          // measured from the start of the client request.
          ProcessingStatus statusLayerMode = new ProcessingStatus(status.getCreatedTime());
          context.clearAllMissingRecords();
          context.setMissingRecordTrackingEnabled(false);
          context.init(ServletHelperUtil.doIpsLookup(req), internalRequest,
                       ServletHelperUtil.getNetPath(req), ServletHelperUtil.netQuery(req), null, ModifierEnum.getIpAddrValue(req), ServletHelperUtil.domain(req));
          context.setCheckImages(true);
          context.setCheckDirectAccess(catalog.getAllowDirectAccess());
          statusLayerMode.setCatalogId(catalog.getRootId());
          long originalExpiration = response.getExpiration(); // important to capture these 2 values in case of rescue
          Option<? extends Throwable> originalException = response.getException();
          // The second response replaces the first, so its missing and default flags are set here
          // and the saved expiration and exception are restored onto it.
          response = platformServer.getResponse(statusLayerMode, context, netPath, netQuery, imageId, ruleSetResults, remoteAddress, req);
          response.setMissingImage(true);
          response.setDefaultImage(true);
          response.setExpiration(originalExpiration);
          response.setException(originalException);
        }
        response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
        // Only substitute or error images get error info here; the status passed is OK because the
        // request itself succeeded with a replacement image.
        if (response.isMissingImage() || response.isDefaultImage() || response.isErrorImage()) {
          RequestInfo requestInfo = new RequestInfo(catalog.getRootId(), getFullUrl(req), RequestInfo.RequestType.IMAGESERVING,
                                                    req.getHeader("Referer"), imageId, null, false);
          updateRequestInfo(requestInfo, response.getException().orNull(), context);
          response.setErrorInfo(Option.some(buildErrorInfo(requestInfo, RequestInfo.RequestStatus.OK,
                                                           response.isMissingImage(), response.isErrorImage(), errorRedirect.willRedirect(ServletHelperUtil.netQuery(req), context, response.getException()),
                                                           getCatalogFromContext(context), response.getException().orNull())));
        }
        return response;
      } catch (IppConnectionException | IppCriticalError e) {
        throw e;
      } catch (ApplicationException e) {
        // Text requests get a text error body only when getPSErrorTextResponse accepts the format;
        // otherwise the exception is rethrown to the outer catch.
        RequestTypeSpec requestSpec = getResponseTypeSpec(parsedQuery);
        if (isTextRequest(requestSpec.type)) {
          final String jsonId = getJsonId(parsedQuery);
          // Returns null unless the format is JSON or the request type is VALIDATE.
          @Nullable Response response = getPSErrorTextResponse(e, errorBuilder, detailLevel, requestSpec, jsonId);
          if (response != null) {
            logError(LOGGER, req, e, context);
            response.setException(e);
            response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
            response.setRequestType(requestSpec.type);
            return response;
          }
          throw e;
        }
        // Image requests try the catalog's error image; a null result means no error image
        // applies, and the exception is rethrown.
        final DebugInfoEnum debugInfo = getDebugInfo(parsedQuery);
        @Nullable Response response = getPSErrorImageResponse(e, ruleSetResults, debugInfo,
                                                              errorBuilder, detailLevel, remoteAddress, req, context, imageId);
        if (response != null) {
          logError(LOGGER, req, e, context);
          return response;
        }
        throw e;
      }
    } catch (Throwable e) {
      // Unwrapped so logging, the status code and the error info describe the underlying exception
      // rather than the wrapper.
      if (e instanceof Unchecked) {
        e = ((Unchecked)e).unwrap();
      }
      logError(LOGGER, req, e, context);
      // Uses the rule-rewritten query when processing got that far, otherwise the query parsed
      // from the raw request.
      RequestTypeEnum requestType = getResponseTypeSpec(parsedQuery).type;
      return getTextResponse(e, errorBuilder, detailLevel, requestType, context, req, imageId, RequestInfo.RequestType.IMAGESERVING);
    }
  }

  /**
   * Serves an image-rendering request. A session lease, when one is granted, is held across the
   * inner block and is touched and released in its finally block even when the request fails.
   */
  public Response getIRResponse(ProcessingStatus status, HttpServletRequest req) {
    final ErrorMessageBuilder errorBuilder = new ErrorMessageBuilder();
    ErrorDetailEnum detailLevel = ErrorDetailEnum.BRIEF;
    RequestContext context = getRequestContext();
    String netQuery = ServletHelperUtil.netQuery(req);
    // Parsed with the rendering query parser; after rules run it is replaced by a parse with the
    // standard parser.
    Query parsedQuery = QueryParser.irQueryParser().parse(netQuery);
    String imageId = "";
    try {
      String netPath = ServletHelperUtil.getNetPath(req);
      final String remoteAddress = req.getRemoteAddr();

      // Rendering requests are never treated as internal, and the main record is looked up as an
      // IR_VNT object.
      context.init(ServletHelperUtil.doIpsLookup(req), false, netPath, netQuery, ObjectTypeEnum.IR_VNT,
                   ModifierEnum.getIpAddrValue(req), ServletHelperUtil.domain(req));
      Catalog catalog = context.getIrCatalog();

      // Acquired outside the inner try, so a failure here skips the release in the finally block,
      // which only runs once a lease exists.
      final Option<CacheAccess> sessionAccess = renderingServer.getSessionAccess(parsedQuery);
      // Without a lease the session is none, so the finally block touches only a leased session.
      final Option<Session> session = sessionAccess.isDefined() ? Option.some((Session)sessionAccess.get().getPayload()) : Option.<Session>none();
      @Nullable RuleSetResults ruleSetResults = null;
      try {
        // The net path may be rewritten through the session before the main record is looked up,
        // and the catalog is re-read because the record decides which catalog is active.
        netPath = renderingServer.resolveNetPath(session, netPath);
        context.initMainRecord(false, netPath, netQuery, RuleAttributeValueMap.ruleAttributeValueMap(), ObjectTypeEnum.IR_VNT);
        catalog = context.getIrCatalog();
        status.setCatalogId(catalog.getRootId());
        detailLevel = catalog.getErrorDetail();
        imageId = RequestBuilderUtil.parseImageId(catalog, context.getIrRecord());
        String parsedImageId = RequestBuilderUtil.parseImageId(catalog, netPath);
        ruleSetResults = RuleListProcessor.processRuleSet(catalog.getRules(),
                                                          parsedImageId, netQuery, remoteAddress, RequestContextEnum.IR,
                                                          context.getIPAddressOverride(), allowIPOverrideAddressList);
        String ruleQuery = ruleSetResults.query;
        parsedQuery = QueryParser.queryParser().parse(ruleQuery);
        if (!parsedImageId.equalsIgnoreCase(ruleSetResults.imageId) || !netQuery.equalsIgnoreCase(ruleSetResults.query) || req.getAttribute("Context") != null) {
          req.setAttribute("TransformedUrl", Rule.buildURL(ruleSetResults.imageId, ruleSetResults.query));
          context.getMissingRecordTracker().setPathBasedAccess(false);
          context.getMissingRecordTracker().setVirtualPathAccess(false);
        }
        // The pre-rule record is reinitialized below from the rule-rewritten id, so its entry is
        // cleared from missing-record tracking to keep the first lookup from being reported as
        // missing.
        context.getMissingRecordTracker().clearMissingRecord(CatalogUtil.getAbsoluteRecordPath(context.getIrRecord()));
        // Unlike the image-serving path, the rendering server receives the rule-rewritten path and
        // query rather than the original ones.
        String ruleNetPath = RequestBuilderUtil.buildNetPath(catalog, ruleSetResults.imageId);
        context.initMainRecord(false, ruleNetPath, ruleQuery, ruleSetResults.attributes, ObjectTypeEnum.IR_VNT);
        catalog = context.getIrCatalog();
        @NotNull Response response = renderingServer.getResponse(status, session, context, ruleNetPath, ruleQuery, ruleSetResults, req);
        response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
        return response;
      } catch (IppConnectionException e) {
        throw e;
      } catch (IppCriticalError e) {
        throw e;
      } catch (ApplicationException e) {
        RequestTypeSpec requestSpec = getResponseTypeSpec(parsedQuery);
        if (isTextRequest(requestSpec.type)) {
          // VALIDATE is the only text request answered here, and getPSErrorTextResponse returns
          // non-null for it because VALIDATE passes its format check whatever the format. Other
          // text request types are rethrown.
          if (requestSpec.type == RequestTypeEnum.VALIDATE) {
            final String jsonId = "";
            @Nullable Response response = getPSErrorTextResponse(e, errorBuilder, detailLevel, requestSpec, jsonId);
            assert response != null : "getPSErrorTextResponse mut not return null for request type == VALIDATE";
            logError(LOGGER, req, e, context);
            return response;
          } else {
            throw e;
          }
        }
        final DebugInfoEnum debugInfo = getDebugInfo(parsedQuery);
        // An empty image id is passed, so error info from an error image on this path carries no
        // image id.
        @Nullable Response response = getIRErrorImageResponse(e, catalog, ruleSetResults, debugInfo,
                                                              errorBuilder, detailLevel, remoteAddress, req, context, "");
        if (response != null) {
          logError(LOGGER, req, e, context);
          return response;
        }
        throw e;
      } finally {
        if (session.isDefined()) {
          session.get().touch();
        }
        if (sessionAccess.isDefined()) {
          sessionAccess.get().release();
        }
      }
    } catch (Throwable e) {
      logError(LOGGER, req, e, context);
      RequestTypeEnum requestType = getResponseTypeSpec(parsedQuery).type;
      return getTextResponse(e, errorBuilder, detailLevel, requestType, context, req, imageId, RequestInfo.RequestType.IMAGERENDERER);
    }
  }

  /**
   * Serves a Photoshop-style request along the same steps as image serving, but with the Photoshop
   * server, the Pablo server and no default-image retry.
   */
  public Response getPhotoshopResponse(ProcessingStatus status, HttpServletRequest req) {
    final ErrorMessageBuilder errorBuilder = new ErrorMessageBuilder();
    ErrorDetailEnum detailLevel = ErrorDetailEnum.BRIEF;
    RemoteRequestContext context = getRequestContext();
    String netQuery = ServletHelperUtil.netQuery(req);
    // Parsed from the query as received, before the default query substitution below, so the outer
    // catch sees the original query if init fails.
    Query parsedQuery = QueryParser.photoshopQueryParser().parse(netQuery);
    String imageId = "";
    try {
      String netPath = ServletHelperUtil.getNetPath(req);
      final String remoteAddress = req.getRemoteAddr();
      // we need a default photoshop request if path and query are both empty
      netQuery = "".equals(netPath) && "".equals(netQuery) ? PHOTOSHOP_DEFAULT_QUERY : netQuery;
      // Context init and rule processing see the substituted default query when both path and
      // query were empty.
      context.init(ServletHelperUtil.doIpsLookup(req), false, netPath, netQuery, null, ModifierEnum.getIpAddrValue(req), ServletHelperUtil.domain(req));
      Catalog catalog = context.getCatalog();
      @Nullable RuleSetResults ruleSetResults = null;
      try {
        status.setCatalogId(catalog.getRootId());
        detailLevel = catalog.getErrorDetail();
        imageId = RequestBuilderUtil.parseImageId(catalog, context.getRecord());
        String parsedImageId = RequestBuilderUtil.parseImageId(catalog, netPath);
        ruleSetResults = RuleListProcessor.processRuleSet(catalog.getRules(),
                                                          parsedImageId, netQuery, remoteAddress, RequestContextEnum.PHOTOSHOP,
                                                          context.getIPAddressOverride(), allowIPOverrideAddressList);
        parsedQuery = QueryParser.queryParser().parse(ruleSetResults.query);
        if (!parsedImageId.equalsIgnoreCase(ruleSetResults.imageId) || !netQuery.equalsIgnoreCase(ruleSetResults.query) || req.getAttribute("Context") != null) {
          req.setAttribute("TransformedUrl", Rule.buildURL(ruleSetResults.imageId, ruleSetResults.query));
          context.getMissingRecordTracker().setPathBasedAccess(false);
          context.getMissingRecordTracker().setVirtualPathAccess(false);
        }
        // Like the image-serving path, the original net path and query are passed together with
        // the rule results.
        @NotNull Response response = photoshopServer.getResponse(status, context, netPath, netQuery, imageId, ruleSetResults, remoteAddress, req, getPabloServer());
        if (response.isMissingImage() || response.isDefaultImage() || response.isErrorImage()) {
          RequestInfo requestInfo = new RequestInfo(catalog.getRootId(), getFullUrl(req), RequestInfo.RequestType.PHOTOSHOP,
                                                    req.getHeader("Referer"), imageId, null, false);
          updateRequestInfo(requestInfo, response.getException().orNull(), context);
          response.setErrorInfo(Option.some(buildErrorInfo(requestInfo, RequestInfo.RequestStatus.OK,
                                                           response.isMissingImage(), response.isErrorImage(), errorRedirect.willRedirect(ServletHelperUtil.netQuery(req), context, response.getException()),
                                                           getCatalogFromContext(context), response.getException().orNull())));
        }
        return response;
      } catch (ApplicationException e) {
        RequestTypeSpec requestSpec = getResponseTypeSpec(parsedQuery);
        if (isTextRequest(requestSpec.type)) {
          final String jsonId = getJsonId(parsedQuery);
          @Nullable Response response = getPSErrorTextResponse(e, errorBuilder, detailLevel, requestSpec, jsonId);
          if (response != null) {
            logError(LOGGER, req, e, context);
            response.setException(e);
            response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
            response.setRequestType(requestSpec.type);
            return response;
          }
          throw e;
        }
        final DebugInfoEnum debugInfo = getDebugInfo(parsedQuery);
        @Nullable Response response = getPSErrorImageResponse(e, ruleSetResults, debugInfo,
                                                              errorBuilder, detailLevel, remoteAddress, req, context, imageId);
        if (response != null) {
          logError(LOGGER, req, e, context);
          return response;
        }
        throw e;
      }
    } catch (Throwable e) {
      logError(LOGGER, req, e, context);
      RequestTypeEnum requestType = getResponseTypeSpec(parsedQuery).type;
      return getTextResponse(e, errorBuilder, detailLevel, requestType, context, req, imageId, RequestInfo.RequestType.PHOTOSHOP);
    }
  }

  /**
   * Request types whose failures are answered with an error image; any other type, including one
   * that is absent from this set, is treated as a text request.
   */
  private static final Set<RequestTypeEnum> IMAGE_REQUESTS =
    CollectionUtil.enumSetOf(RequestTypeEnum.class, RequestTypeEnum.IMG, RequestTypeEnum.TMB, RequestTypeEnum.MASK, RequestTypeEnum.TILE,
                             RequestTypeEnum.RELOAD, RequestTypeEnum.DECAL, RequestTypeEnum.OBJECT, RequestTypeEnum.RESET);

  private static boolean isTextRequest(RequestTypeEnum req) {
    return !IMAGE_REQUESTS.contains(req);
  }

  /**
   * Takes the last req modifier, so a later req overrides an earlier one; an absent modifier
   * yields the default spec.
   */
  @NotNull
  private static RequestTypeSpec getResponseTypeSpec(@NotNull Query query) {
    return query.getLastModifier("req", RequestTypeSpecConverter.requestTypeSpecParser(), RequestTypeSpec.requestTypeSpec());
  }

  /**
   * Last id modifier, or empty when absent; it is passed to the JSON error generator.
   */
  @NotNull
  private static String getJsonId(@NotNull Query query) {
    return query.getLastModifier("id", StringParser.stringParser(), "");
  }

  /**
   * A debug_info value of ERROR suppresses the error image so the error is reported as text.
   */
  @NotNull
  private static DebugInfoEnum getDebugInfo(@NotNull Query query) {
    return query.getLastModifier("debug_info", DebugInfoParser.debugInfoParser(), DebugInfoEnum.NONE);
  }

  /**
   * Builds a text error body, but only for JSON output or for VALIDATE requests; every other case
   * returns null so the caller rethrows. A VALIDATE request with no format falls back to TEXT.
   */
  @Nullable
  private static Response getPSErrorTextResponse(@NotNull ApplicationException reason, @NotNull ErrorMessageBuilder errorBuilder,
                                                 @NotNull ErrorDetailEnum detailLevel, @NotNull RequestTypeSpec requestSpec, @NotNull String jsonId) {
    TextResponseTypeEnum responseFormat = requestSpec.format;
    // For example, req=validate with no format passes this check and is rendered as TEXT, while a
    // text request with no format that is not VALIDATE returns null here.
    if (responseFormat != TextResponseTypeEnum.JSON && requestSpec.type != RequestTypeEnum.VALIDATE) {
      return null;
    }
    if (responseFormat == null) {
      responseFormat = TextResponseTypeEnum.TEXT;
    }
    String errorMessage;
    if (shouldForceBriefErrorMessage(detailLevel, responseFormat, reason)) {
      // for JSON modifier parsing errors, use BRIEF
      errorMessage = errorBuilder.buildMessage(reason, ErrorDetailEnum.BRIEF);
    } else {
      errorMessage = errorBuilder.buildMessage(reason, detailLevel);
    }
    // The title is always the brief message; only the message body follows the catalog's detail
    // level.
    final String errorTitle = errorBuilder.buildMessage(reason, ErrorDetailEnum.BRIEF);
    Properties props = new Properties();
    // JSON uses plain keys, other formats use keys prefixed with "error.".
    if (responseFormat == TextResponseTypeEnum.JSON) {
      props.setProperty("message", errorMessage);
      props.setProperty("title", errorTitle);
    } else {
      props.setProperty("error.message", errorMessage);
      props.setProperty("error.title", errorTitle);
    }
    // Marks the validation result as failed so the client can tell an invalid request from a valid
    // one.
    if (requestSpec.type == RequestTypeEnum.VALIDATE) {
      props.setProperty("request.isValid", "0");
    }
    byte[] data = TextResponseGenerator.generateError(props, responseFormat, jsonId);
    return new Response().setData(ResponseData.createResponseData(data, responseFormat.getMimeType()));
  }

  /**
   * True only when the catalog asks for more than BRIEF or CENSORED detail, the output is JSON and
   * the failure is a modifier parsing error. For example, DETAILED plus JSON plus a
   * ModifierParsingException gives true, while CENSORED gives false whatever the format.
   */
  private static boolean shouldForceBriefErrorMessage(@NotNull ErrorDetailEnum errorDetail, @NotNull TextResponseTypeEnum responseFormat,
                                                      @NotNull ApplicationException reason) {
    if (errorDetail == ErrorDetailEnum.BRIEF || errorDetail == ErrorDetailEnum.CENSORED) {
      return false; // for BRIEF and CENSORED errorDetails, no need to force anything.
    } else if (responseFormat == TextResponseTypeEnum.JSON && reason instanceof ModifierParsingException) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns null when rules never ran, when debug_info is ERROR or when the catalog has no error
   * image. Otherwise it fetches the error image with the message passed in its query. If fetching
   * the error image itself fails, that failure is only logged and the original reason is thrown.
   */
  @Nullable
  private Response getPSErrorImageResponse(ApplicationException reason, RuleSetResults ruleSetResults,
                                           DebugInfoEnum debugInfo,
                                           ErrorMessageBuilder errorBuilder, ErrorDetailEnum detailLevel,
                                           String remoteAddress, HttpServletRequest req, RequestContext context,
                                           String imageId) throws ApplicationException {
    try {
      if (ruleSetResults == null) {
        return null;
      }
      String errorImagePath = context.getCatalog().getErrorImage();
      // Both conditions mean there is no error image to serve, so the caller falls back to
      // rethrowing.
      if (debugInfo == DebugInfoEnum.ERROR || errorImagePath == null) {
        return null;
      }
      // Carries the encoded message, title and optional locale to the error image, for example
      // "$error.message=...&$error.title=...&locale=...".
      String errorQuery = buildQuery(errorBuilder, reason, detailLevel, context.getLocaleId());
      Response response = platformServer.getErrorResponse(errorImagePath, errorQuery, remoteAddress);
      response.setErrorImage(true);
      response.setException(reason);
      // An expiration of zero keeps the error image from being cached as if it were the requested
      // image.
      response.setExpiration(0L);
      response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
      RequestInfo requestInfo = new RequestInfo(context.getCatalog().getRootId(), getFullUrl(req), RequestInfo.RequestType.IMAGESERVING,
                                                req.getHeader("Referer"), imageId, null, false);
      updateRequestInfo(requestInfo, reason, context);
      response.setErrorInfo(Option.some(buildErrorInfo(requestInfo, RequestInfo.RequestStatus.FORBIDDEN,
                                                       response.isMissingImage(), response.isErrorImage(), errorRedirect.willRedirect(ServletHelperUtil.netQuery(req), context, Option.some(reason)),
                                                       getCatalogFromContext(context), reason)));
      return response;
    } catch (ApplicationException e) {
      LOGGER.log(Level.WARNING, "Error handling error response: " + e.getMessage());
      LOGGER.log(Level.FINE, "Reason: ", e);
    }
    throw reason;
  }

  /**
   * Rendering variant of the error-image handler. It first asks the rendering server for the
   * catalog's rendering error image and falls back to the platform server only when that image's
   * anchor is bad or its file is missing.
   */
  @Nullable
  private Response getIRErrorImageResponse(ApplicationException reason, Catalog catalog, @Nullable RuleSetResults ruleSetResults,
                                           DebugInfoEnum debugInfo,
                                           ErrorMessageBuilder errorBuilder, ErrorDetailEnum detailLevel,
                                           String remoteAddress, HttpServletRequest req, RequestContext context, String imageId)
    throws ApplicationException {
    try {
      if (ruleSetResults == null) {
        return null;
      }
      String errorImagePath = catalog.getIrErrorImage();
      // Same gate as the image-serving handler, written positively: debug_info is not ERROR and an
      // error image is configured.
      if (debugInfo != DebugInfoEnum.ERROR && errorImagePath != null) {
        String errorQuery = buildQuery(errorBuilder, reason, detailLevel, context.getLocaleId());
        Response response;
        try {
          // A null response from the rendering server means no error image applies, so null is
          // returned without the platform fallback.
          response = renderingServer.getErrorResponse(context, errorImagePath);
          if (response == null) {
            return null;
          }
        } catch (IppBadImageAnchorException e) {
          response = platformServer.getErrorResponse(errorImagePath, errorQuery, remoteAddress);
        } catch (IppFileNotFoundException e) {
          response = platformServer.getErrorResponse(errorImagePath, errorQuery, remoteAddress);
        }
        response.setErrorImage(true);
        response.setException(reason);
        response.setExpiration(0L);
        // Flags a missing image only when the original failure was a bad image anchor, not when
        // the error image lookup failed.
        response.setMissingImage(reason instanceof IppBadImageAnchorException);
        response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
        RequestInfo requestInfo = new RequestInfo(catalog.getRootId(), getFullUrl(req), RequestInfo.RequestType.IMAGERENDERER,
                                                  req.getHeader("Referer"), imageId, null, false);
        updateRequestInfo(requestInfo, reason, context);
        response.setErrorInfo(Option.some(buildErrorInfo(requestInfo, RequestInfo.RequestStatus.FORBIDDEN,
                                                         response.isMissingImage(), response.isErrorImage(), errorRedirect.willRedirect(ServletHelperUtil.netQuery(req), context, Option.some(reason)),
                                                         getCatalogFromContext(context), reason)));
        return response;
      }
      return null;
    } catch (ApplicationException e) {
      LOGGER.log(Level.WARNING, "Error handling error response: " + e.getMessage());
      LOGGER.log(Level.FINE, "Reason: ", e);
    }
    throw reason;
  }

  /**
   * Last-resort handler: turns any throwable into a plain-text response with an HTTP status, no
   * client caching and attached error info. Bad image anchors get special wording and are marked
   * as missing images.
   */
  private Response getTextResponse(Throwable reason, ErrorMessageBuilder errorBuilder, ErrorDetailEnum detailLevel,
                                   RequestTypeEnum requestType, @NotNull RequestContext context, HttpServletRequest req, String imageId,
                                   RequestInfo.RequestType requestTypeToUse) {
    final ErrorResponseBuilder errorResponseBuilder;
    // The configuration decides whether the body is plain text or property-style text.
    if (config.isTextFormatPlainText()) {
      errorResponseBuilder = new ErrorResponseBuilderText();
    } else {
      errorResponseBuilder = new ErrorResponseBuilderProperty();
    }
    final String rootId;
    final Response response;
    // A bad image anchor reports which image failed and whether it is in the catalog, which
    // decides between a generic or a full message.
    if (reason instanceof IppBadImageAnchorException) {
      // error in original image
      rootId = context.getActiveCatalog().getRootId();
      final String originalPath = ((IppBadImageAnchorException)reason).getOriginalPath();
      AbstractPath rootPath;
      // When the catalog path cannot be read, the current directory is used, so the localized-id
      // test below still has a prefix to compare.
      try {
        rootPath = context.getCatalog().getPath();
      } catch (CatalogException ignore) {
        rootPath = AbstractPath.CURRENT_DIR;
      }
      final String searchString = rootPath.toString() + '/' + Util.LOCALIZATION_DUMMY_IMAGE_PATH_PREFIX;
      final String failingImageId;
      final boolean isInCatalog;
      // A path that starts with the catalog root plus the localization prefix names a localized
      // dummy image. The second colon-separated token is reported, so "<root>/<prefix>x:abc"
      // yields "localized ids for abc".
      if (originalPath.indexOf(searchString) == 0) {
        StringTokenizer tokenizer = new StringTokenizer(originalPath, ":");
        tokenizer.nextToken();
        String localizedId = tokenizer.nextToken();
        failingImageId = "localized ids for " + localizedId;
        isInCatalog = false;
      } else {
        failingImageId = Util.findFailingImageId(Option.some(reason), context);
        isInCatalog = Util.isInPSCatalog(failingImageId, context);
      }
      response = buildResponseMessage(reason, errorBuilder, detailLevel, requestType, errorResponseBuilder, rootId, isInCatalog, failingImageId);
      response.setMissingImage(true);
    } else {// not an IppBadImageAnchorException
      // The root id is empty when the context was never initialized, which suppresses the generic
      // message in buildResponseMessage only on the bad-anchor path.
      response = errorResponseBuilder.build(reason, errorBuilder, detailLevel, requestType);
      rootId = getRootId(context);
    }

    // Both builders are expected to produce plain-text data.
    assert response.getData().getMimeType() == MimeTypeEnum.TEXT_PLAIN;

    // May throw instead of returning a status for throwables that are not ApplicationExceptions or
    // one of the listed error types; see httpStatusCode.
    response.setStatus(httpStatusCode(reason));
    response.setClientCacheUse(CacheEnum.OFF);
    response.setException(reason);
    response.setMissingImageHasCatalogEntry(missingImageHasCatalogEntry(response));
    RequestInfo requestInfo = new RequestInfo(rootId, getFullUrl(req), requestTypeToUse,
                                              req.getHeader("Referer"), imageId, null, false);
    updateRequestInfo(requestInfo, reason, context);
    // The request status comes from the throwable: ApplicationException maps to FORBIDDEN and
    // everything else to ERROR.
    response.setErrorInfo(Option.some(buildErrorInfo(requestInfo, getRequestStatus(reason),
                                                     response.isMissingImage(), response.isErrorImage(), errorRedirect.willRedirect(ServletHelperUtil.netQuery(req), context, Option.some(reason)),
                                                     getCatalogFromContext(context), reason)));
    return response;
  }

  /**
   * Checks run in order and the first match decides. For example, an IppCriticalError gets 500
   * even if it is also an ApplicationException, which would otherwise get 403.
   */
  private static int httpStatusCode(Throwable ex) {
    if (ex instanceof RemoteConnectionError) {
      return HttpServletResponse.SC_SERVICE_UNAVAILABLE;
    } else if (ex instanceof CacheAccessError) {
      return HttpServletResponse.SC_SERVICE_UNAVAILABLE;
    } else if (ex instanceof IppConnectionException) {
      return HttpServletResponse.SC_SERVICE_UNAVAILABLE;
    } else if (ex instanceof IppCriticalError) {
      return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    } else if (ex instanceof ApplicationException) {
      return HttpServletResponse.SC_FORBIDDEN;
    } else if (ex instanceof Error) {
      throw (Error)ex;
    } else if (ex instanceof RuntimeException) {
      throw (RuntimeException)ex;
    } else {
      throw new AssertionError(ex);
    }
  }

  /**
   * Keeps a flag that is already set; otherwise asks Util using the response's exception and the
   * current request context.
   */
  private boolean missingImageHasCatalogEntry(@NotNull Response response) {
    RequestContext context = getRequestContext();
    return response.isMissingImageHasCatalogEntry() || Util.missingImageHasCatalogEntry(response.getException(), context);
  }

  /**
   * Hides the real reason behind "Unable to find image" when a catalog is known, the failing image
   * is not in it and the detail level is BRIEF or CENSORED. For example, root id "x", image not in
   * the catalog and CENSORED give the generic text; DETAILED gives the full message.
   */
  private static Response buildResponseMessage(Throwable reason, ErrorMessageBuilder errorBuilder, ErrorDetailEnum detailLevel,
                                               RequestTypeEnum requestType, ErrorResponseBuilder errorResponseBuilder, String rootId, boolean isInCatalog, String failingImageId) {
    final Response response;
    if (rootId.length() > 0 && !isInCatalog && (detailLevel == ErrorDetailEnum.BRIEF || detailLevel == ErrorDetailEnum.CENSORED)) {
      response = errorResponseBuilder.build("Unable to find image", requestType);
    } else {
      response = errorResponseBuilder.build(reason, errorBuilder, detailLevel, requestType);
    }
    return response;
  }

  /**
   * Builds the error image query from the brief title and the message at the catalog's detail
   * level, each URL-encoded.
   */
  private static String buildQuery(ErrorMessageBuilder errorBuilder, ApplicationException ex,
                                   ErrorDetailEnum detailLevel, @Nullable String localeId) {
    try {
      final String title = errorBuilder.buildMessage(ex, ErrorDetailEnum.BRIEF);
      final String message = errorBuilder.buildMessage(ex, detailLevel);

      StringBuilder sb = new StringBuilder();
      sb.append("$error.message=");
      // URLEncoder uses form encoding, so "bad width" becomes "bad+width".
      sb.append(URLEncoder.encode(message, "UTF-8"));
      sb.append("&$error.title=");
      sb.append(URLEncoder.encode(title, "UTF-8"));
      if (localeId != null) {
        sb.append("&locale=");
        sb.append(URLEncoder.encode(localeId, "UTF-8"));
      }
      return sb.toString();
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Bad image anchors are logged with the failing image id and its catalog membership when a
   * context exists; everything else uses the generic request log.
   */
  private static void logError(Logger logger, HttpServletRequest req, Throwable e, RequestContext context) {
    if (e instanceof IppBadImageAnchorException) {
      if (context != null) {
        String failingImageId = Util.findFailingImageId(Option.some(e), context);
        String isInCatalog = Boolean.toString(Util.isInPSCatalog(failingImageId, context));
        ServletHelperUtil.logImageError(logger, req, e, failingImageId, isInCatalog);
      } else {
        ServletHelperUtil.logError(logger, req, e);
      }
    } else {
      ServletHelperUtil.logError(logger, req, e);
    }
  }

  /**
   * Avoids asking an uninitialized context for its catalog, which happens when the failure came
   * before init.
   */
  @Nullable
  static Catalog getCatalogFromContext(@NotNull RequestContext context) {
    if (context.isInitialized()) {
      return context.getCatalog();
    }
    return null;
  }

  /**
   * Classifies one request outcome into monitoring info and returns null when nothing counts as an
   * error. The exception and its direct cause are inspected for image, connection, allocation and
   * AGM failures; the status then sets the error type; a missing catalog image overrides the
   * subtype; and a critical-error message is built whenever a subtype is set. For example, OK
   * status, a substitute image, no error image and an in-catalog CatalogRecordException give
   * DEFAULT_IMAGE_ERROR with subtype MISSING_IMAGE_ERROR.
   */
  @Nullable
  static ResponseErrorInfo buildErrorInfo(RequestInfo requestInfo, RequestInfo.RequestStatus requestStatus,
                                          boolean isSubstitute, boolean isErrorImage, boolean isRedirected, @Nullable Catalog catalog, Throwable except) {
    boolean isError = false;
    String errorReason = null;
    String errorType = null;
    String originalPath = null;
    String resolvedPath = null;
    boolean isImageError = false;
    String errorSubType = null;
    long lastModifiedTime = 0;

    //get the last modified time if needed for config error
    try {
      String failingImageId = requestInfo.getFailingImageId();
      if (catalog != null && failingImageId != null) {
        lastModifiedTime = catalog.getRecord(failingImageId).getLastModified();
      }
    } catch (CatalogException ignore) {
    }

    if (except != null) {

      // Checking for missing image condition
      IppBadImageAnchorException badImageAnchorException = null;
      // Only the exception and its direct cause are checked, not deeper causes; the same holds for
      // the checks below.
      if (except instanceof IppBadImageAnchorException) {
        badImageAnchorException = (IppBadImageAnchorException)except;
      } else if (except.getCause() instanceof IppBadImageAnchorException) {
        badImageAnchorException = (IppBadImageAnchorException)except.getCause();
      }
      if (badImageAnchorException != null) {
        isImageError = true;
        originalPath = badImageAnchorException.getOriginalPath();
        resolvedPath = badImageAnchorException.getResolvedPath();
      }

      if (except instanceof FileNotFoundException) {
        isImageError = true;
        originalPath = requestInfo.getOriginalPath();
        resolvedPath = requestInfo.getResolvedPath();
      }

      // A missing catalog record counts as an image error but leaves the original and resolved
      // paths unset.
      if (except instanceof CatalogRecordException) { // if the record is not found
        isImageError = true;
      }

      // Checking for connection errors
      IppConnectionException connectionException = null;
      // Connection, allocation and AGM checks each overwrite the subtype, so when several match
      // the last one checked, AGM, wins.
      if (except instanceof IppConnectionException) {
        connectionException = (IppConnectionException)except;
      } else if (except.getCause() instanceof IppConnectionException) {
        connectionException = (IppConnectionException)except.getCause();
      }
      if (connectionException != null) {
        String exceptionReason = except.getMessage();
        isError = true;
        errorSubType = ErrorSubType.COMMUNICATION_ERROR_IS.parseSubTypeFromException(exceptionReason);
      }

      // Checking for memory allocation errors
      IppAllocationException allocationException = null;
      if (except instanceof IppAllocationException) {
        allocationException = (IppAllocationException)except;
      } else if (except.getCause() instanceof IppAllocationException) {
        allocationException = (IppAllocationException)except.getCause();
      }
      if (allocationException != null) {
        isError = true;
        errorSubType = ErrorSubType.MEMORY_ALLOCATION_ERROR.getConfigKey();
      }

      // Checking for AGM Server errors
      AGMServerResponseException agmServerResponseException = null;
      if (except instanceof AGMServerResponseException) {
        agmServerResponseException = (AGMServerResponseException)except;
      } else if (except.getCause() instanceof AGMServerResponseException) {
        agmServerResponseException = (AGMServerResponseException)except.getCause();
      }
      if (agmServerResponseException != null) {
        isError = true;
        errorSubType = ErrorSubType.AGM_SERVER_ERROR.getConfigKey();
        errorReason = agmServerResponseException.getMessage();
      }

    }

    ErrorMessageBuilder msgBuilder = new ErrorMessageBuilder();
    //Forbidden response status
    if (requestStatus == RequestInfo.RequestStatus.FORBIDDEN) {
      isError = true;
      if (except instanceof ApplicationException) {
        errorReason = msgBuilder.buildMessage(except, ErrorDetailEnum.DETAILED);
        errorType = ErrorType.FOURXX_ERROR.name();
      } else if (except instanceof FileNotFoundException) {
        errorReason = msgBuilder.buildMessage(except, ErrorDetailEnum.DETAILED);
        errorType = ErrorType.FOURXX_ERROR.name();
      } else {
        LOGGER.log(Level.SEVERE, "Exception should be an instanceof ApplicationException or FileNotFoundException", except);
      }

      //Error response status
    } else if (requestStatus == RequestInfo.RequestStatus.ERROR) {
      isError = true;
      if (except != null) {
        errorReason = msgBuilder.buildMessage(except, ErrorDetailEnum.DETAILED);
        if (except instanceof IppConnectionException) {
          Throwable cause = except.getCause();
          if (cause != null) {
            errorReason = errorReason + msgBuilder.buildMessage(cause, ErrorDetailEnum.DETAILED);
          }
        }

        errorType = ErrorType.FIVEXX_ERROR.name();
      } else {
        //Should have an exception in case of an error response!
        LOGGER.log(Level.SEVERE, "Should have an exception in case of an error response");
      }
    } else if (isSubstitute && !isErrorImage) {
      isError = true;
      errorReason = "Default image: " + msgBuilder.buildMessage(except, ErrorDetailEnum.DETAILED);
      errorType = ErrorType.DEFAULT_IMAGE_ERROR.name();
    } else if (isErrorImage) {
      isError = true;
    }

    // Runs after the status checks, so a missing image that is in the catalog gets the
    // missing-image subtype even over a connection, allocation or AGM subtype.
    if (isImageError && requestInfo.isInCatalog()) {
      errorSubType = ErrorSubType.MISSING_IMAGE_ERROR.getConfigKey();
      isError = true;
    }

    //build critical error message if critical error has occurred
    String criticalErrorMessage = "";
    // For example, a missing-image subtype produces lines for the URL, the reason, the referrer,
    // the request start time and the catalog record's last-modified time.
    if (errorSubType != null) {
      criticalErrorMessage = "Url: " + requestInfo.getRequest() + "\n";
      criticalErrorMessage = criticalErrorMessage + "reason: " + errorReason + "\n";
      //if not an allocation error, we need the referrer for the critical error message
      if (!ErrorSubType.MEMORY_ALLOCATION_ERROR.equalConfigKey(errorSubType)) {
        criticalErrorMessage = criticalErrorMessage + "referrer: " + requestInfo.getReferer() + "\n";
      }
      Date startTimeAsDate = new Date(requestInfo.getStartTime());
      criticalErrorMessage = criticalErrorMessage + "request start time: " + startTimeAsDate.toString() + "\n";
      if (ErrorSubType.MISSING_IMAGE_ERROR.equalConfigKey(errorSubType)) {
        Date lastModifiedTimeAsDate = new Date(lastModifiedTime);
        criticalErrorMessage = criticalErrorMessage + "last modified time: " + lastModifiedTimeAsDate.toString();
      }
    }

    // Error info exists only when some branch above set isError; a plain OK request with no
    // substitute, error image or matched exception yields null.
    if (isError) {
      return new ResponseErrorInfo(errorReason, errorType, requestInfo.getFailingImageId(), requestInfo.isInCatalog(),
                                   isImageError, isRedirected, originalPath, resolvedPath, errorSubType, criticalErrorMessage);
    } else {
      return null;
    }
  }

  /**
   * Rebuilds the URL from the URI and raw query string, so "/is/image/a" with query "wid=10" gives
   * "/is/image/a?wid=10".
   */
  static String getFullUrl(HttpServletRequest req) {
    String fullUrl = req.getRequestURI();
    if (req.getQueryString() != null) {
      fullUrl += '?' + req.getQueryString();
    }
    return fullUrl;
  }

  /**
   * Fills in the failing image id and catalog membership from the exception. Any failure is logged
   * and leaves the request marked as not in the catalog instead of propagating.
   */
  static RequestInfo updateRequestInfo(RequestInfo requestInfo, Throwable except, RequestContext context) {
    try {
      String failingImageId = Util.findFailingImageId(Option.some(except), context);
      requestInfo.setFailingImageId(failingImageId);
      requestInfo.setInCatalog(Util.isInPSCatalog(requestInfo.getFailingImageId(), context));
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Failed to update request info", e);
      requestInfo.setInCatalog(false);
    }
    return requestInfo;
  }

  /**
   * Variant that takes the image id and original path directly and derives the resolved path from
   * a FileNotFoundException message when it can.
   */
  static RequestInfo updateRequestInfo(@NotNull RequestInfo requestInfo, @NotNull RequestContext context, @NotNull String imageId,
                                       @NotNull String originalPath, Throwable except) {
    try {
      requestInfo.setFailingImageId(imageId);
      requestInfo.setInCatalog(Util.isInPSCatalog(requestInfo.getFailingImageId(), context));
      requestInfo.setOriginalPath(originalPath);
      String resolvedPath = originalPath;
      if (except instanceof FileNotFoundException) {
        String message = ObjectUtil.notNull(except.getMessage(), "");
        // Strips the trailing file-not-found text and the character before it. For "/data/a.tif
        // (No such file or directory)" trimIndex is 12, so the resolved path becomes
        // "/data/a.tif"; a message that starts with the phrase keeps the original path.
        int trimIndex = message.lastIndexOf("(No such file or directory)");
        if (trimIndex > 0) {
          resolvedPath = message.substring(0, trimIndex - 1);
        }
      }
      requestInfo.setResolvedPath(resolvedPath);
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Failed to update request info", e);
      requestInfo.setInCatalog(false);
    }
    return requestInfo;
  }

  /**
   * Returns an empty id when there is no context or it was never initialized.
   */
  @NotNull
  private static String getRootId(@Nullable RequestContext context) {
    if (context != null && context.isInitialized()) {
      return context.getActiveCatalog().getRootId();
    }
    return "";
  }

  /**
   * A null reason means success; ApplicationException means a client-side refusal; anything else
   * counts as a server error.
   */
  private static RequestInfo.RequestStatus getRequestStatus(Throwable reason) {
    if (reason == null) {
      return RequestInfo.RequestStatus.OK;
    } else if (reason instanceof ApplicationException) {
      return RequestInfo.RequestStatus.FORBIDDEN;
    }
    return RequestInfo.RequestStatus.ERROR;
  }

  /**
   * Serves an XFL request without rule processing. It checks the client address against the
   * record's catalog filter before delegating, and turns any exception into a plain-text response.
   * It sets the servlet attributes and logs the response itself, unlike the other request methods.
   */
  public Response getXFLResponse(ProcessingStatus status, HttpServletRequest req) {
    Response response = null;
    RequestContext context = getRequestContext();

    final String query = req.getQueryString() != null ? req.getQueryString() : "";
    final String netQuery = ServletHelperUtil.netQuery(req);
    final String requestURI = req.getRequestURI();
    final boolean internalRequest = requestURI.startsWith("/is/image-internal");
    Boolean validationMode = false;
    // A case-sensitive substring test on the raw query, so "?req=validate&x=1" matches but
    // "REQ=VALIDATE" does not.
    if (query.contains("req=validate")) {
      validationMode = true;
    }
    try {
      // The path comes from the servlet path info, not from the net path helper used by the other
      // request methods.
      String netPath = req.getPathInfo() != null ? req.getPathInfo() : "";
      context.init(ServletHelperUtil.doIpsLookup(req), internalRequest, netPath, netQuery, null, ModifierEnum.getIpAddrValue(req), ServletHelperUtil.domain(req));
      final Catalog catalog = context.getCatalog();
      // The record is looked up as an FLA object, and the catalog it belongs to supplies the root
      // id and address filter below.
      ObjectRecord record = catalog.getRecord(netPath, ObjectTypeEnum.FLA);
      status.setCatalogId(record.getCatalog().getRootId());
      CatalogUtil.validateClientAddressFilter(record.getCatalog(), req.getRemoteAddr(), context.getIPAddressOverride(), allowIPOverrideAddressList);
      response = xflServer.getResponse(status, record, req);
    } catch (CacheAccessError e) {
      LOGGER.log(Level.WARNING, "Cache wait throttle error", e);
      response = new Response().setData(ResponseData.createResponseMessage("Cache wait throttle error", MimeTypeEnum.TEXT_PLAIN));
      response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
      response.setException(e);
    } catch (Exception e) {
      logError(LOGGER, req, e, context);
      response = new Response().setData(ResponseData.createResponseMessage(safeErrorMessage(e.getMessage()), MimeTypeEnum.TEXT_PLAIN))
        .setClientCacheUse(CacheEnum.OFF)
        .setException(e);
      if (validationMode) {
        response.setStatus(HttpServletResponse.SC_OK);
      } else {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
      }
    } finally {
      if (response == null) {
        response = Response.INTERNAL_ERROR_RESPONSE;
      }
      response.setRequestType(RequestTypeEnum.XFL);
    }

    // Reached only when no Throwable escaped the try; sets request attributes and logs the final
    // response.
    ServletHelperUtil.setAttributes(req, response, status);
    ServletHelperUtil.logResponse(LOGGER, response, status);
    return response;
  }

  /**
   * Substitutes a generic message when the exception has none, so the response body is never null.
   */
  private static String safeErrorMessage(String message) {
    if (message == null) {
      return "Unable to complete your request. Please check the trace logs.";
    } else {
      return message;
    }
  }


  /**
   * Used by the Photoshop path when both the net path and the query are empty.
   */
  public static final String PHOTOSHOP_DEFAULT_QUERY = "REQ=SAFESERVERPROPS";
}
