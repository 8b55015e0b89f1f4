/*
 * Holds a response's failure details as immutable values. All of them are given in one
 * ten-argument constructor call and read back unchanged through getters. Any string may be null,
 * and nothing is checked or derived.
 */
package com.weldezo.is.provider;

import org.jetbrains.annotations.Nullable;

/**
 * What went wrong with a response, for monitoring: reason, 4xx/5xx/default-image type, the failing
 * image and its paths, and the error subtype with its critical message.
 */
public final class ResponseErrorInfo {
  /**
   * Every field is final and set once in the constructor, and there are no setters, so a changed
   * error needs a new instance.
   */
  @Nullable
  private final String errorReason;
  @Nullable
  private final String errorType;
  @Nullable
  private final String failingImageId;
  private final boolean inCatalog;
  private final boolean imageError;
  private final boolean redirected;
  @Nullable
  private final String originalPath;
  @Nullable
  private final String resolvedPath;
  @Nullable
  private final String errorSubType;
  @Nullable
  private final String criticalErrorMessage;

  /**
   * Arguments follow field order, with the three booleans between failingImageId and originalPath.
   * Neighbouring strings share a type, so swapping originalPath and resolvedPath, or errorSubType
   * and criticalErrorMessage, still compiles.
   */
  public ResponseErrorInfo(@Nullable String errorReason, @Nullable String errorType, @Nullable String failingImageId, boolean inCatalog,
                           boolean imageError, boolean redirected, @Nullable String originalPath, @Nullable String resolvedPath,
                           @Nullable String errorSubType, @Nullable String criticalErrorMessage) {
    this.errorReason = errorReason;
    this.errorType = errorType;
    this.failingImageId = failingImageId;
    this.inCatalog = inCatalog;
    this.imageError = imageError;
    this.redirected = redirected;
    this.originalPath = originalPath;
    this.resolvedPath = resolvedPath;
    this.errorSubType = errorSubType;
    this.criticalErrorMessage = criticalErrorMessage;
  }

  @Nullable
  public String getErrorReason() {
    return errorReason;
  }

  @Nullable
  public String getErrorType() {
    return errorType;
  }

  @Nullable
  public String getFailingImageId() {
    return failingImageId;
  }

  public boolean isInCatalog() {
    return inCatalog;
  }

  public boolean isImageError() {
    return imageError;
  }

  public boolean isRedirected() {
    return redirected;
  }

  @Nullable
  public String getOriginalPath() {
    return originalPath;
  }

  @Nullable
  public String getResolvedPath() {
    return resolvedPath;
  }

  /**
   * @return the config key of the error subtype, null when the error has none
   */
  @Nullable
  public String getErrorSubType() {
    return errorSubType;
  }

  @Nullable
  public String getCriticalErrorMessage() {
    return criticalErrorMessage;
  }
}
