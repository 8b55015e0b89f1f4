/*
 * Static helpers that sit between an HTTP servlet request and the server's Response object. They
 * derive the host name and the decoded net path from the request. They write a Response to the
 * servlet output with cache headers and conditional-GET handling, copy timing, cache, error and
 * pool counters into request attributes, and format log lines for requests, responses and errors.
 * sendResponse relies on the private isModified overloads and isDigestMatching to choose between a
 * 304 and a full body, while setAttributes relies on deriveProcessingStatus and the small
 * converters at the end. The class keeps no mutable state.
 */
package com.weldezo.is.ps.j2ee;

import com.weldezo.is.agm.server.AgmConnectionManager;
import com.weldezo.is.monitor.util.Util;
import com.weldezo.is.provider.HTTPHeader;
import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.ResponseErrorInfo;
import com.weldezo.is.ps.provider.SaveToFileRequestHandler;
import com.weldezo.is.ps.provider.parsers.SourcePathConverter;
import com.weldezo.is.sleng.ipp.IppConnectionException;
import com.weldezo.is.util.ServerCacheUseEnum;
import com.weldezo.is.util.StringUtil;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.web.servlet.HandlerMapping;

public class ServletHelperUtil {
    /**
     * Used only when an If-Modified-Since header fails to parse; every other logging method writes
     * to the logger its caller passes in.
     */
    @NotNull
    private static final Logger LOGGER = Logger.getLogger(ServletHelperUtil.class.getName());
    /**
     * Separates the per-throwable lines that buildAbbreviatedStack appends.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * One year in milliseconds, 31,536,000,000, which is beyond int range, hence the long
     * literals; sendResponse uses it as the ceiling for the Expires header.
     */
    private static final long ONE_YEAR = 365L * 24L * 60L * 60L * 1000L;

    /**
     * A custom server-name header, when present, takes precedence over the name the servlet
     * container reports for the request.
     */
    public static String domain(final @NotNull HttpServletRequest request) {
        final String serverName = request.getHeader("Scene7-Server-Name");
        if (serverName != null) {
            return serverName;
        }
        return  request.getServerName();
    }

    /**
     * Falls back to the servlet path when the mapping leaves no path info; the result is false
     * only when the marker text appears anywhere in that path.
     */
    public static boolean doIpsLookup(final @NotNull HttpServletRequest request) {
        String path = request.getPathInfo();
        if (path == null) {
            path = request.getServletPath();
        }
        return !path.contains("image-no-ips");
    }

    /**
     * Never returns null, so a missing query is shown as empty text in logRequest rather than as
     * "null".
     */
    public static String netQuery(final HttpServletRequest req) {
        final String query = req.getQueryString();
        if (query != null) return query;
        return StringUtil.emptyString();
    }

    /**
     * When the request carries the Spring handler-mapping attribute, that inner path is decoded,
     * given a leading slash for netPathParser, and stripped of slashes at both ends. Otherwise
     * decodeNetPath removes the context-plus-servlet prefix from the full request URI.
     */
    public static String getNetPath(final HttpServletRequest req) throws ParsingException {
        final String handlerMappingPath = (String) req.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        if (handlerMappingPath == null) {
            return decodeNetPath(req.getContextPath() + req.getServletPath(), req.getRequestURI());
        }
        return StringUtils.strip(SourcePathConverter.netPathParser().parse('/' + decode(handlerMappingPath)), "/");
    }

    /**
     * Example, assuming the source parser leaves the path unchanged: contextPath "/is/image" and
     * URI "/is/image/foo/bar" give prefix "is/image" and stripped URI "is/image/foo/bar". The
     * remainder "/foo/bar" loses its slash and becomes "foo/bar". A URI equal to the prefix yields
     * "". The stripped URI must be at least as long as the prefix, or substring throws.
     */
    public static String decodeNetPath(@NotNull String contextPath, @NotNull String requestURI) throws ParsingException {
        final String path = contextPath.startsWith("/") ? contextPath.substring(1) : contextPath;
        final Parser<String> sourceParser = SourcePathConverter.sourcePathParser();
        String requestURIToUse = requestURI;
        requestURIToUse = decode(requestURIToUse);
        requestURIToUse = sourceParser.parse(requestURIToUse);
        requestURIToUse = StringUtils.strip(requestURIToUse, "/");
        // The prefix is compared with the URI after the URI is decoded and parsed; the prefix
        // itself goes through neither step.
        final String requestURIstub = requestURIToUse.substring(0, path.length());
        assert path.equals(requestURIstub) : path + " != " + requestURIstub;
        final String result = requestURIToUse.substring(path.length());
        if (result.length() > 0) {
            assert result.charAt(0) == '/';
            return result.substring(1);
        } else {
            return result;
        }
    }

    /**
     * Status and content type are set first, so even a 304 carries them. When client caching is
     * on, Expires, Last-Modified and a quoted ETag are emitted, and a matching conditional request
     * ends here with no custom headers and no body. When caching is off, no validators are sent
     * and no conditional check is made.
     */
    public static void sendResponse(final Logger logger, final HttpServletRequest req, final HttpServletResponse res, final Response response) {
        res.setStatus(response.getStatus());
        res.setContentType(response.getData().getContentType());

        if (response.isClientCacheEnabled()) {
            long expiration = response.getExpiration();
            if (expiration != -1) {
                // A value of -1 means no expiration. Example: an expiration ten years ahead is cut
                // to the current time plus 31,536,000,000 ms.
                expiration = Math.min(expiration, System.currentTimeMillis() + ONE_YEAR);
                res.setDateHeader("Expires", expiration);
            }
            final long lastModified = response.getLastModified();
            if (lastModified != -1) {
                res.setDateHeader("Last-Modified", lastModified);
            }

            final String digest = '"' + response.getData().getDigest() + '"';
            res.setHeader("ETag", digest);

            if (!isModified(digest, req, lastModified)) {
                res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                res.setContentLength(0);
                // The Response is updated as well, so later readers of response.getStatus(), such
                // as setAttributes and logResponse, report 304 instead of the original status.
                response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                return;
            }
        }
        else {
            res.setHeader("Cache-Control", "no-store");
            res.setHeader("Pragma", "no-cache");
        }

        final List<HTTPHeader> customHeaders = response.getCustomHeaders();
        for (HTTPHeader entry : customHeaders) {
            final HTTPHeader.ModPolicy modPolicy = entry.getModPolicy();
            // ADD appends another value under the same name, while SET replaces any earlier value,
            // including the cache headers set above.
            switch (modPolicy) {
                case ADD -> res.addHeader(entry.getName(), entry.getValue());
                case SET -> res.setHeader(entry.getName(), entry.getValue());
                // With assertions disabled, a header with any other policy is silently dropped.
                default -> { assert false; }
            }
        }

        // Content-Length comes from getSize rather than the array length, and nothing is written
        // when there is no data.
        if (response.getData().getData() != null) {
            res.setContentLength(response.getData().getSize());
            try {
                res.getOutputStream().write(response.getData().getData());
            } catch (IOException e) {
                // The cast selects the parameter overload, so {0} is filled with the exception
                // text instead of the exception being attached as the thrown value. The full trace
                // goes to FINER on the next line, and the failure is not rethrown.
                logger.log(Level.WARNING, "Failed to send the response: {0}", (Object) e);
                logger.log(Level.FINER, "Reason: ", e);
            }
        }
    }

    /**
     * If-None-Match takes precedence; If-Modified-Since is consulted only when no If-None-Match
     * header is present.
     */
    private static boolean isModified(final String digest, final HttpServletRequest req, final long lastModified) {
        final String etag = req.getHeader("If-None-Match");
        if (etag == null)
            return isModified(req, lastModified);
        else
            return !isDigestMatching(digest, etag);
    }

    /**
     * Durations are differences between consecutive ProcessingStatus timestamps, clamped at zero
     * by floor. Option values are set only when defined, so an absent one leaves its attribute
     * unset. Error details go under attribute names starting with "Error", and the pool and thread
     * counters are read from static accessors at the moment of the call.
     */
    public static void setAttributes(final HttpServletRequest req, final Response response, final ProcessingStatus status) {
        final ServerCacheUseEnum cacheStatus = response.getServerCacheUse();
        req.setAttribute("CacheUse", cacheStatus);
        if (cacheStatus == ServerCacheUseEnum.CREATED) {
            req.setAttribute("CacheCreated", "true");
        }

        // Example: created 1250 and parsed 1200 give -50, which floor turns into 0.
        req.setAttribute("ParseTime", floor(status.getParsedTime() - status.getCreatedTime()));
        req.setAttribute("FetchTime", floor(status.getFetchedTime() - status.getParsedTime()));
        req.setAttribute("SendTime", floor(status.getSentTime() - status.getFetchedTime()));
        req.setAttribute("Overlap", status.getOverlap());
        setOptionAttribute(req, "ReqType", response.getRequestType());
        req.setAttribute("ReqPath", Util.parseRequestPath(req.getRequestURI()));
        req.setAttribute("ContentType", response.getData().getContentType());
        // A null catalog id becomes "", and "a/b/c" becomes "c".
        req.setAttribute("RootId", ServletHelperUtil.companyName(convertStringAttr(status.getCatalogId())));
        req.setAttribute("MissingImage", response.isMissingImage());
        req.setAttribute("DefaultImage", response.isDefaultImage());
        req.setAttribute("ErrorImage", response.isErrorImage());
        req.setAttribute("PathBasedAccess", response.getPathBasedAccess());
        req.setAttribute("VirtualPathAccess", response.getVirtualPathAccess());
        setOptionAttribute(req, "Exception", response.getException());
        req.setAttribute("Digest", response.getData().getDigest());
        req.setAttribute("Size", response.getData().getSize());
        req.setAttribute("Query", req.getQueryString());
        final int processingStatus = deriveProcessingStatus(response);
        req.setAttribute("ProcessingStatus", processingStatus);
        setOptionAttribute(req, "PeerServer", response.getPeerServer());
        setOptionAttribute(req, "CacheKey", response.getCacheKey());
        req.setAttribute("Trial", response.isTrial());
        req.setAttribute("W2PFXG1ActiveServers", AgmConnectionManager.getFXG1ActiveServers());
        req.setAttribute("W2PFXG1IdleServers", AgmConnectionManager.getFXG1IdleServers());
        req.setAttribute("W2PFXG1BatchActiveServers", AgmConnectionManager.getFXG1BatchActiveServers());
        req.setAttribute("W2PFXG1BatchIdleServers", AgmConnectionManager.getFXG1BatchIdleServers());
        req.setAttribute("W2PFXG2ActiveServers", AgmConnectionManager.getFXG2ActiveServers());
        req.setAttribute("W2PFXG2IdleServers", AgmConnectionManager.getFXG2IdleServers());
        req.setAttribute("W2PFXG2BatchActiveServers", AgmConnectionManager.getFXG2BatchActiveServers());
        req.setAttribute("W2PFXG2BatchIdleServers", AgmConnectionManager.getFXG2BatchIdleServers());
        req.setAttribute("saveToFileActiveThreads", SaveToFileRequestHandler.getCurrentActiveThreads());
        req.setAttribute("saveToFileQueuedThreads", SaveToFileRequestHandler.getCurrentQueuedThreads());

        if (response.getErrorInfo().isDefined()) {
            final ResponseErrorInfo errorInfo = response.getErrorInfo().get();
            req.setAttribute("isError", "true");
            req.setAttribute("ErrorReason", ServletHelperUtil.convertStringAttr(errorInfo.getErrorReason()));
            req.setAttribute("ErrorType", ServletHelperUtil.convertStringAttr(errorInfo.getErrorType()));
            req.setAttribute("ErrorFailingImageId", ServletHelperUtil.convertStringAttr(errorInfo.getFailingImageId()));
            req.setAttribute("ErrorIsInCatalog", ServletHelperUtil.convertBooleanAttr(errorInfo.isInCatalog()));
            req.setAttribute("ErrorIsImageError", ServletHelperUtil.convertBooleanAttr(errorInfo.isImageError()));
            req.setAttribute("ErrorIsRedirected", ServletHelperUtil.convertBooleanAttr(errorInfo.isRedirected()));
            req.setAttribute("ErrorOriginalPath", ServletHelperUtil.convertStringAttr(errorInfo.getOriginalPath()));
            req.setAttribute("ErrorResolvedPath", ServletHelperUtil.convertStringAttr(errorInfo.getResolvedPath()));

            // The sub-type is used as the attribute name itself, so the entry is added only when
            // that name is non-empty and a critical message exists.
            if (convertStringAttr(errorInfo.getErrorSubType()).length() > 0 && errorInfo.getCriticalErrorMessage() != null) {
                req.setAttribute(convertStringAttr(errorInfo.getErrorSubType()),
                        ServletHelperUtil.convertStringAttr(errorInfo.getCriticalErrorMessage()));
            }
        }
        else {
            // This flag is set only on the branch with no error info.
            req.setAttribute("CustomResponseTime", "true");
        }
    }

    public static void logRequest(final Logger logger, final HttpServletRequest req) {
        // MessageFormat turns each doubled apostrophe into a literal quote, so the URI and query
        // appear inside single quotes. The hex thread hash lets concurrent requests be told apart
        // in the log.
        final String format = "Request: {0} ''{1}?{2}'' {3} {4}";
        final Object[] params = {
            req.getMethod(),
            req.getRequestURI(), netQuery(req),
            req.getRemoteAddr(),
            Integer.toHexString(Thread.currentThread().hashCode())
        };
        logger.log(Level.FINE, format, params);
    }

    public static void logResponse(final Logger trace, final Response response, final ProcessingStatus status) {
        // "#" prints the counts without grouping separators, so 12345 appears as "12345" and not
        // "12,345". Unlike setAttributes, the durations here are not clamped. The first is the
        // total from creation to fetch, followed by the three phase times and the overlap.
        final String format = "Response: {0} {1} {2,number,#} {3,number,#} {4,number,#} {5,number,#} {6,number,#} {7,number,#} {8} {9} {10}";
        final Object[] logInfo ={
            response.getStatus(),
            response.getServerCacheUse(),
            response.getData().getSize(),
            status.getFetchedTime() - status.getCreatedTime(),
            status.getParsedTime() - status.getCreatedTime(),
            status.getFetchedTime() - status.getParsedTime(),
            status.getSentTime() - status.getFetchedTime(),
            status.getOverlap(),
            response.getRequestType().toString("-"),
            response.getData().getContentType() != null ? response.getData().getContentType() : "-",
            status.getCatalogId() != null ? status.getCatalogId() : "-"
        };
        trace.log(Level.FINE, format, logInfo);
    }

    public static void logError(final Logger logger, final HttpServletRequest req, final Throwable e) {
        // The single quotes here are literal because the message is logged without parameters. The
        // complete stack trace is logged at FINER on every call, whether or not WARNING is
        // enabled.
        if (logger.isLoggable(Level.WARNING)) {
            final StringBuilder buffer = new StringBuilder()
            .append(e)
            .append(" net path: '").append(req.getRequestURI()).append('\'')
            .append(" query: '").append(req.getQueryString()).append('\'')
            .append(" referer: '").append(req.getHeader("Referer")).append('\'');
            final String message = ServletHelperUtil.buildAbbreviatedStack(buffer, e);
            logger.log(Level.WARNING, message);
        }
        logger.log(Level.FINER, "Reason: ", e);

    }

    /**
     * Appends a "Caused by" block with the class, the message and only the top stack frame for
     * each throwable, then recurses into the cause. It stops when the cause is null or is the
     * throwable itself. Example: A caused by B yields two blocks, each with one "at" line.
     */
    private static String buildAbbreviatedStack(final StringBuilder builder, final @NotNull Throwable e) {
        builder.append(NEW_LINE).append("\tCaused by: ").append(NEW_LINE)
        .append(e.getClass().getName()).append(':').append(e.getMessage());
        final StackTraceElement[] stack = e.getStackTrace();
        if (stack.length > 0) {
            builder.append(NEW_LINE).append("        at ").append(stack[0]);
        }
        final Throwable cause = e.getCause();
        if (cause != null && cause != e) {
            return ServletHelperUtil.buildAbbreviatedStack(builder, cause);
        }
        else {
            return builder.toString();
        }
    }

    /**
     * Same structure as logError, with the failing image id and the catalog flag added to the
     * WARNING line.
     */
    public static void logImageError(final Logger logger, final HttpServletRequest req, final Throwable e, final String failingImageId, final String isInCatalog) {
        if (logger.isLoggable(Level.WARNING)) {
            final StringBuilder builder = new StringBuilder()
            .append(e)
            .append(" net path: ''").append(req.getRequestURI()).append("''")
            .append(" query: ''").append(req.getQueryString()).append("''")
            .append(" referer: ''").append(req.getHeader("Referer")).append("''")
            .append(" failingImageId: ''").append(failingImageId).append("''")
            .append(" isInCatalog: ''").append(isInCatalog).append("''");
            final String message = ServletHelperUtil.buildAbbreviatedStack(builder, e);
            logger.log(Level.WARNING, message);
        }
        logger.log(Level.FINER, "Reason: ", e);

    }


    public static void log(final Logger logger, final Level level, final String message, final Object... params) {
        logger.log(level, message, params);
    }

    /**
     * Checks run in order and the first match wins: 500 gives 3; 503 with no connections left
     * gives 4; a missing image gives 1; an error image or 403 gives 2; anything else gives 0.
     * Example: a 500 flagged as a missing image still yields 3.
     */
    private static int deriveProcessingStatus(final @NotNull Response response) {
        if (response.getStatus() == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
            return 3;
        }
        if (response.getStatus() == HttpServletResponse.SC_SERVICE_UNAVAILABLE && isNoMoreConnectionsAvailable(response)) {
            return 4;
        }
        if (response.isMissingImage()) {
            return 1;
        }
        if (response.isErrorImage()
        ||  response.getStatus() == HttpServletResponse.SC_FORBIDDEN) {
            return 2;
        }
        return 0;
    }

    private static boolean isNoMoreConnectionsAvailable(final @NotNull Response response) {
        // Iterates the Option, so an absent exception returns false without entering the loop.
        for (final Throwable exception: response.getException()) {
            if (exception instanceof IppConnectionException) {
                final IppConnectionException e = (IppConnectionException) exception;
                if (e.getCode() == 7) {
                    return true;
                }

                // code 4 may wrap the connection failure as its cause
                final Throwable cause = e.getCause();
                // Only the direct cause is examined. A code-4 exception whose cause is any
                // IppConnectionException returns at once, ending the loop even when that cause's
                // code is not 7.
                if (e.getCode() == 4 && cause != null && cause instanceof IppConnectionException) {
                    final IppConnectionException e1 = (IppConnectionException) cause;
                    return e1.getCode() == 7;
                }
            }
        }
        return false;
    }

    /**
     * "*" matches any digest. Otherwise the header is split on commas and spaces, and each token
     * is compared both as it is and wrapped in quotes. Example: digest "\"abc\"" and header
     * "\"xyz\", abc" match on the second token. A token with a prefix such as W/ matches neither
     * way.
     */
    private static boolean isDigestMatching(final String digest, final String etag) {
        if (etag == null) {
            return false;
        }

        if ("*".equals(etag)) {
            return true;
        }

        final StringTokenizer t = new StringTokenizer(etag, ", ");
        while (t.hasMoreTokens()) {
            final String tag = t.nextToken();
            if (tag.equals(digest)) {
                return true;
            }
            if (digest.equals('"' + tag + '"')) {
                return true; // allow unquoted tags
            }
        }

        return false;
    }

    /**
     * getDateHeader returns -1 when the header is absent, so a known lastModified then counts as
     * modified. The test is exact equality, not an ordering. An unparsable date is logged and
     * treated as modified.
     */
    private static boolean isModified(final @NotNull HttpServletRequest request, final long lastModified) {
        try {
            if (lastModified == -1) { // last-modified time not set
                return true;
            }
            return lastModified != request.getDateHeader("If-Modified-Since");
        } catch (IllegalArgumentException e) {
            final String value = request.getHeader("If-Modified-Since");
            final String message = "If-Modified-Since = \"" + value + '"' + ": " + e.getMessage();
            LOGGER.log(Level.WARNING, message);
            LOGGER.log(Level.FINE, e.getMessage(), e);
            return true;
        }
    }

    /**
     * URLDecoder also turns '+' into a space. UTF-8 support is guaranteed, so the checked
     * exception becomes an AssertionError. A malformed escape such as "%zz" is reported as
     * ParsingException code 4.
     */
    private static @NotNull String decode(final @NotNull String path) throws ParsingException {
        try {
            return URLDecoder.decode(path, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        catch (IllegalArgumentException e) {
            throw new ParsingException(4, "Path '" + path + "' is not valid UTF-8", e);
        }
    }

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ServletHelperUtil() {
    }

    /**
     * Keeps request attributes free of null and lets callers test the length directly, as
     * setAttributes does with the error sub-type.
     */
    public static String convertStringAttr(final @Nullable String s) {
        if (s == null)
            return "";
        else
            return s;
    }

    public static String convertBooleanAttr(final boolean value) {
        if (value) {
            return "true";
        }
        return "false";
    }

    /**
     * Returns the text after the last slash, or the whole id when it contains no slash.
     */
    public static String companyName(final @NotNull String rootId) {
        final int index = rootId.lastIndexOf('/');
        if (index == -1) {
            return rootId;
        }
        return rootId.substring(index + 1);
    }

    /**
     * An undefined value leaves any earlier attribute under the key in place rather than removing
     * it.
     */
    private static <T> void setOptionAttribute(final @NotNull HttpServletRequest request, final @NotNull String key, final Option<T> value) {
        if (value.isDefined()) {
            request.setAttribute(key, value.get());
        }
    }

    /**
     * Clamps negative durations to 0; this is not Math.floor.
     */
    private static long floor(final long value) {
        return value > 0 ? value : 0;
    }
}
