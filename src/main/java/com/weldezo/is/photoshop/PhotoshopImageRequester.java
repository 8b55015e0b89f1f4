package com.weldezo.is.photoshop;

import com.weldezo.is.photoshop.pablo.PabloServer;
import com.weldezo.is.provider.ResponseData;
import com.weldezo.is.ps.provider.util.Requester;
import com.weldezo.is.sleng.CacheEnum;
import com.weldezo.is.util.Digest;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.diskcache.CacheKey;
import com.weldezo.is.util.diskcache.DigestKey;

import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

/**
 * Has one layered-document command rendered by a Pablo server, in the MIME type of the request's
 * format.
 */
public class PhotoshopImageRequester implements Requester {
  @NotNull
  private final String command;
  @NotNull
  private final String embeddedCommand;
  @NotNull
  private final MimeTypeEnum mimeType;
  @NotNull
  private final PabloServer pabloServer;

  public PhotoshopImageRequester(@NotNull String command, @NotNull String embeddedCommand, @NotNull MimeTypeEnum mimeType,
                                 @NotNull PabloServer pabloServer) {
    this.command = command;
    this.embeddedCommand = embeddedCommand;
    this.mimeType = mimeType;
    this.pabloServer = pabloServer;
  }

  @NotNull
  @Override
  public byte[] getPixels(@NotNull CacheEnum cacheUse) throws PhotoshopException {
    return pabloServer.render(command, embeddedCommand, mimeType);
  }

  @NotNull
  @Override
  public ResponseData createResponseData(@NotNull byte[] data) {
    return ResponseData.createResponseData(data, mimeType);
  }

  /**
   * The same commands in the same format render the same document, so the key is a digest of
   * them; no server call is needed.
   */
  @NotNull
  @Override
  public CacheKey getCacheKey() {
    return DigestKey.createDigestKey(digest());
  }

  @NotNull
  @Override
  public byte[] getVersionKey(@NotNull CacheEnum cacheUse) {
    return digest().digest();
  }

  private MessageDigest digest() {
    final MessageDigest digest = Digest.createMessageDigest();
    Digest.updateDigest(digest, command);
    Digest.updateDigest(digest, embeddedCommand);
    Digest.updateDigest(digest, mimeType.toString());
    return digest;
  }
}
