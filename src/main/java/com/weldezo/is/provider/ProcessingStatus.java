package com.weldezo.is.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Times (epoch ms) of the phases of one request's processing, and the catalog it was served from.
 * A phase not yet reached reads as the time of the phase before, so its duration is 0.
 */
public final class ProcessingStatus {
  private final long createdTime;
  private long parsedTime;
  private long fetchedTime;
  private long sentTime;
  /**
   * Time spent waiting for work another request was doing for the same response, in ms.
   */
  private long overlap;
  @Nullable
  private String catalogId;

  public ProcessingStatus(long createdTime) {
    this.createdTime = createdTime;
    this.parsedTime = createdTime;
    this.fetchedTime = createdTime;
    this.sentTime = createdTime;
  }

  public long getCreatedTime() {
    return createdTime;
  }

  /**
   * @return when the request was parsed and its record found
   */
  public long getParsedTime() {
    return parsedTime;
  }

  public void setParsedTime(long parsedTime) {
    this.parsedTime = parsedTime;
    this.fetchedTime = Math.max(fetchedTime, parsedTime);
    this.sentTime = Math.max(sentTime, parsedTime);
  }

  /**
   * @return when the response's bytes were at hand
   */
  public long getFetchedTime() {
    return fetchedTime;
  }

  public void setFetchedTime(long fetchedTime) {
    this.fetchedTime = fetchedTime;
    this.sentTime = Math.max(sentTime, fetchedTime);
  }

  /**
   * @return when the response was written to the client
   */
  public long getSentTime() {
    return sentTime;
  }

  public void setSentTime(long sentTime) {
    this.sentTime = sentTime;
  }

  public long getOverlap() {
    return overlap;
  }

  /**
   * @return the root id of the catalog, null until it is known
   */
  @Nullable
  public String getCatalogId() {
    return catalogId;
  }

  public void setCatalogId(@NotNull String catalogId) {
    this.catalogId = catalogId;
  }
}
