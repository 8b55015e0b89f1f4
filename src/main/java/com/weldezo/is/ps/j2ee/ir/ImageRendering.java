package com.weldezo.is.ps.j2ee.ir;

import com.weldezo.is.ir.provider.session.Session;
import com.weldezo.is.provider.EmbeddedProvider;
import com.weldezo.is.provider.ProcessingStatus;
import com.weldezo.is.provider.Query;
import com.weldezo.is.provider.QueryParser;
import com.weldezo.is.provider.RequestContext;
import com.weldezo.is.provider.RequestTypeEnum;
import com.weldezo.is.provider.Response;
import com.weldezo.is.provider.catalog.CatalogUtil;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.provider.ruleset.RuleSetResults;
import com.weldezo.is.ps.provider.CatalogRecordException;
import com.weldezo.is.ps.provider.PlatformServer;
import com.weldezo.is.util.cache.CacheAccess;
import com.weldezo.is.util.cache.CacheException;
import com.weldezo.is.util.cache.MemoryCache;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.error.ApplicationException;
import com.weldezo.is.util.error.CacheAccessError;
import com.weldezo.is.util.text.parsers.StringParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves image rendering requests: renders the request's vignette record through the image server.
 * A request may name a session ("session=id"); the session remembers the vignette it renders, so
 * later requests of the session need not name it again. A session is used by one request at a time.
 */
public class ImageRendering {
  @NotNull
  private final PlatformServer platformServer;
  @NotNull
  private final MemoryCache sessions;
  @NotNull
  private final Map<String, EmbeddedProvider> providers = Collections.synchronizedMap(new HashMap<String, EmbeddedProvider>());

  /**
   * @param platformServer renders the vignettes
   * @param maxSessions how many sessions are kept; the least recently used ones beyond are dropped
   */
  public ImageRendering(@NotNull PlatformServer platformServer, long maxSessions) {
    this.platformServer = platformServer;
    this.sessions = new MemoryCache(maxSessions);
  }

  public void addEmbeddedProvider(@NotNull String name, @NotNull EmbeddedProvider provider) {
    providers.put(name, provider);
  }

  /**
   * @return the lease of the request's session, created when new; none when the request names no
   *         session. Release it when done.
   * @throws CacheAccessError when the session cannot be had
   */
  @NotNull
  public Option<CacheAccess> getSessionAccess(@NotNull Query query) {
    final String id = query.getLastModifier("session", StringParser.stringParser(), "");
    if (id.isEmpty()) {
      return Option.none();
    }
    try {
      final CacheAccess access = sessions.lookup(id);
      if (access.getPayload() == null) {
        access.setPayload(new Session(id));
      }
      return Option.some(access);
    } catch (CacheException e) {
      throw new CacheAccessError("Session " + id + " is not available", e);
    }
  }

  /**
   * @return the net path; an empty one means the session's vignette. A session remembers a path given.
   */
  @NotNull
  public String resolveNetPath(@NotNull Option<Session> session, @NotNull String netPath) {
    if (!session.isDefined()) {
      return netPath;
    }
    if (netPath.isEmpty()) {
      final String sessionPath = session.get().getNetPath();
      return sessionPath != null ? sessionPath : netPath;
    }
    session.get().setNetPath(netPath);
    return netPath;
  }

  /**
   * @return the vignette of the context's image rendering record, rendered by the query's modifiers
   * @throws CatalogRecordException when the context has no such record
   */
  @NotNull
  public Response getResponse(@NotNull ProcessingStatus status, @NotNull Option<Session> session, @NotNull RequestContext context,
                              @NotNull String netPath, @NotNull String query, @NotNull RuleSetResults rules,
                              @NotNull HttpServletRequest req) throws ApplicationException {
    final ObjectRecord record = context.getIrRecord();
    if (record == null) {
      throw new CatalogRecordException("Vignette '" + netPath + "' is not in catalog '" + context.getIrCatalog().getRootId() + "'", null);
    }
    status.setParsedTime(System.currentTimeMillis());
    final Response response = platformServer.renderImage(CatalogUtil.getImagePath(record), true, QueryParser.irQueryParser().parse(query), false);
    status.setFetchedTime(System.currentTimeMillis());
    if (record.getLastModified() > 0) {
      response.setLastModified(record.getLastModified());
    }
    final long expiration = record.getCatalog().getExpiration();
    response.setExpiration(expiration > 0 ? System.currentTimeMillis() + expiration : -1);
    response.setRequestType(RequestTypeEnum.IMG);
    return response;
  }

  /**
   * @return the error vignette at the path on the image server
   */
  @Nullable
  public Response getErrorResponse(@NotNull RequestContext context, @NotNull String errorImagePath) throws ApplicationException {
    return platformServer.renderImage(errorImagePath, true, QueryParser.irQueryParser().parse(""), false);
  }
}
