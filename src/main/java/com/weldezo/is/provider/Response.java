package com.weldezo.is.provider;

import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.ServerCacheUseEnum;
import com.weldezo.is.util.callbacks.Option;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;

/**
 * The answer to a request, before it is written to HTTP: status, body, caching (client cache use,
 * expiration and last-modified time, both epoch ms and -1 for none), extra headers, and what
 * monitoring reports about it (request type, substitute images, failure, error info).
 */
public class Response {
  /**
   * The answer when nothing better could be made.
   */
  public static final Response INTERNAL_ERROR_RESPONSE = new Response()
    .setData(ResponseData.createResponseMessage("Internal server error", MimeTypeEnum.TEXT_PLAIN))
    .setClientCacheUse(CacheEnum.OFF);

  static {
    INTERNAL_ERROR_RESPONSE.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
  }

  private int status = HttpServletResponse.SC_OK;
  @NotNull
  private ResponseData data = ResponseData.createResponseData(null, MimeTypeEnum.APPLICATION_OCTET_STREAM);
  @NotNull
  private CacheEnum clientCacheUse = CacheEnum.ON;
  private long expiration = -1;
  private long lastModified = -1;
  @NotNull
  private final List<HTTPHeader> customHeaders = new ArrayList<HTTPHeader>();
  @NotNull
  private ServerCacheUseEnum serverCacheUse = ServerCacheUseEnum.IGNORED;
  @NotNull
  private Option<RequestTypeEnum> requestType = Option.none();
  private boolean missingImage;
  private boolean defaultImage;
  private boolean errorImage;
  private boolean missingImageHasCatalogEntry;
  private boolean pathBasedAccess;
  private boolean virtualPathAccess;
  @NotNull
  private Option<Throwable> exception = Option.none();
  @NotNull
  private Option<ResponseErrorInfo> errorInfo = Option.none();
  @NotNull
  private Option<ObjectRecord> defaultImageRecord = Option.none();
  @NotNull
  private Option<String> cacheKey = Option.none();

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @NotNull
  public ResponseData getData() {
    return data;
  }

  @NotNull
  public Response setData(@NotNull ResponseData data) {
    this.data = data;
    return this;
  }

  public boolean isClientCacheEnabled() {
    return clientCacheUse == CacheEnum.ON;
  }

  @NotNull
  public Response setClientCacheUse(@NotNull CacheEnum clientCacheUse) {
    this.clientCacheUse = clientCacheUse;
    return this;
  }

  public long getExpiration() {
    return expiration;
  }

  public void setExpiration(long expiration) {
    this.expiration = expiration;
  }

  public long getLastModified() {
    return lastModified;
  }

  /**
   * Truncated to whole seconds, as HTTP dates carry them, so an If-Modified-Since naming this time
   * matches it exactly.
   */
  public void setLastModified(long lastModified) {
    this.lastModified = lastModified > 0 ? lastModified / 1000 * 1000 : lastModified;
  }

  @NotNull
  public List<HTTPHeader> getCustomHeaders() {
    return customHeaders;
  }

  @NotNull
  public ServerCacheUseEnum getServerCacheUse() {
    return serverCacheUse;
  }

  public void setServerCacheUse(@NotNull ServerCacheUseEnum serverCacheUse) {
    this.serverCacheUse = serverCacheUse;
  }

  @NotNull
  public Option<RequestTypeEnum> getRequestType() {
    return requestType;
  }

  public void setRequestType(@NotNull RequestTypeEnum requestType) {
    this.requestType = Option.some(requestType);
  }

  public boolean isMissingImage() {
    return missingImage;
  }

  public void setMissingImage(boolean missingImage) {
    this.missingImage = missingImage;
  }

  public boolean isDefaultImage() {
    return defaultImage;
  }

  public void setDefaultImage(boolean defaultImage) {
    this.defaultImage = defaultImage;
  }

  public boolean isErrorImage() {
    return errorImage;
  }

  public void setErrorImage(boolean errorImage) {
    this.errorImage = errorImage;
  }

  public boolean isMissingImageHasCatalogEntry() {
    return missingImageHasCatalogEntry;
  }

  public void setMissingImageHasCatalogEntry(boolean missingImageHasCatalogEntry) {
    this.missingImageHasCatalogEntry = missingImageHasCatalogEntry;
  }

  /**
   * @return whether the image was served from its path, without a catalog record
   */
  public Object getPathBasedAccess() {
    return pathBasedAccess;
  }

  public void setPathBasedAccess(boolean pathBasedAccess) {
    this.pathBasedAccess = pathBasedAccess;
  }

  /**
   * @return whether the image was served through a virtual path (a rule-rewritten one)
   */
  public Object getVirtualPathAccess() {
    return virtualPathAccess;
  }

  public void setVirtualPathAccess(boolean virtualPathAccess) {
    this.virtualPathAccess = virtualPathAccess;
  }

  @NotNull
  public Option<Throwable> getException() {
    return exception;
  }

  @NotNull
  public Response setException(@NotNull Throwable exception) {
    this.exception = Option.some(exception);
    return this;
  }

  @SuppressWarnings("unchecked")
  public void setException(@NotNull Option<? extends Throwable> exception) {
    this.exception = (Option<Throwable>) exception;
  }

  /**
   * @return the peer server the response came from; this server has no peers
   */
  @NotNull
  public Option<String> getPeerServer() {
    return Option.none();
  }

  /**
   * @return the server cache key of the response; none for the answers not cached on the server
   */
  @NotNull
  public Option<String> getCacheKey() {
    return cacheKey;
  }

  public void setCacheKey(@NotNull Option<String> cacheKey) {
    this.cacheKey = cacheKey;
  }

  public boolean isTrial() {
    return false;
  }

  @NotNull
  public Option<ResponseErrorInfo> getErrorInfo() {
    return errorInfo;
  }

  public void setErrorInfo(@NotNull Option<ResponseErrorInfo> errorInfo) {
    this.errorInfo = errorInfo;
  }

  /**
   * @return the record of the catalog's default image, when the requested one was missing and the
   *         default is to be rendered instead
   */
  @NotNull
  public Option<ObjectRecord> getDefaultImageRecord() {
    return defaultImageRecord;
  }

  public void setDefaultImageRecord(@NotNull Option<ObjectRecord> defaultImageRecord) {
    this.defaultImageRecord = defaultImageRecord;
  }
}
