package com.weldezo.is.ps.provider.util;

import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.util.diskcache.CacheKey;
import com.weldezo.is.util.error.ApplicationException;

import org.jetbrains.annotations.NotNull;

/**
 * Produces one response's bytes, on behalf of a request.
 */
public interface Requester {
  /**
   * @return the key the response is cached under
   */
  @NotNull
  CacheKey getCacheKey();

  /**
   * @return the bytes getPixels gave, with the encoding and MIME type of the response
   */
  @NotNull
  ResponseData createResponseData(@NotNull byte[] data);

  /**
   * @param cacheUse whether the server cache may be used for the work
   * @return the response's bytes
   */
  @NotNull
  byte[] getPixels(@NotNull CacheEnum cacheUse) throws ApplicationException;

  /**
   * @return a key that changes whenever the bytes getPixels gives would change
   */
  @NotNull
  byte[] getVersionKey(@NotNull CacheEnum cacheUse) throws ApplicationException;
}
