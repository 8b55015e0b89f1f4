package com.weldezo.is.ps.j2ee.monitor;

import org.jetbrains.annotations.Nullable;

/**
 * One request as error monitoring sees it: where it came from, and the image it failed on.
 */
public final class RequestInfo {
  public enum RequestType {
    IMAGESERVING,
    IMAGERENDERER,
    PHOTOSHOP
  }

  public enum RequestStatus {
    OK,
    FORBIDDEN,
    ERROR
  }

  private final String rootId;
  private final String request;
  private final RequestType requestType;
  @Nullable
  private final String referer;
  private final long startTime = System.currentTimeMillis();
  @Nullable
  private String failingImageId;
  private boolean inCatalog;
  @Nullable
  private String originalPath;
  @Nullable
  private String resolvedPath;

  /**
   * @param request the full URL of the request
   * @param failingImageId the image the request is for, until the failure names another
   * @param originalPath the path of the failing image file, if known
   */
  public RequestInfo(String rootId, String request, RequestType requestType, @Nullable String referer, @Nullable String failingImageId,
                     @Nullable String originalPath, boolean inCatalog) {
    this.rootId = rootId;
    this.request = request;
    this.requestType = requestType;
    this.referer = referer;
    this.failingImageId = failingImageId;
    this.originalPath = originalPath;
    this.inCatalog = inCatalog;
  }

  public String getRootId() {
    return rootId;
  }

  public String getRequest() {
    return request;
  }

  public RequestType getRequestType() {
    return requestType;
  }

  @Nullable
  public String getReferer() {
    return referer;
  }

  /**
   * @return when the request was taken up, epoch ms
   */
  public long getStartTime() {
    return startTime;
  }

  @Nullable
  public String getFailingImageId() {
    return failingImageId;
  }

  public void setFailingImageId(@Nullable String failingImageId) {
    this.failingImageId = failingImageId;
  }

  public boolean isInCatalog() {
    return inCatalog;
  }

  public void setInCatalog(boolean inCatalog) {
    this.inCatalog = inCatalog;
  }

  @Nullable
  public String getOriginalPath() {
    return originalPath;
  }

  public void setOriginalPath(@Nullable String originalPath) {
    this.originalPath = originalPath;
  }

  @Nullable
  public String getResolvedPath() {
    return resolvedPath;
  }

  public void setResolvedPath(@Nullable String resolvedPath) {
    this.resolvedPath = resolvedPath;
  }
}
