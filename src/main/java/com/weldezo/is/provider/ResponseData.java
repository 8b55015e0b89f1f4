package com.weldezo.is.provider;

import com.weldezo.is.util.Digest;
import com.weldezo.is.util.MimeTypeEnum;
import com.weldezo.is.util.TextEncodingTypeEnum;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The body of a response: its bytes, their MIME type and, for text, their encoding.
 */
public final class ResponseData {
  @Nullable
  private final byte[] data;
  @Nullable
  private final TextEncodingTypeEnum encoding;
  @NotNull
  private final MimeTypeEnum mimeType;
  private String digest;

  @NotNull
  public static ResponseData createResponseData(@Nullable byte[] data, @NotNull MimeTypeEnum mimeType) {
    return new ResponseData(data, null, mimeType);
  }

  @NotNull
  public static ResponseData createResponseData(@Nullable byte[] data, @Nullable TextEncodingTypeEnum encoding, @NotNull MimeTypeEnum mimeType) {
    return new ResponseData(data, encoding, mimeType);
  }

  /**
   * @return the message as UTF-8 text
   */
  @NotNull
  public static ResponseData createResponseMessage(@NotNull String message, @NotNull MimeTypeEnum mimeType) {
    final TextEncodingTypeEnum encoding = TextEncodingTypeEnum.UTF_8;
    return new ResponseData(message.getBytes(Charset.forName(encoding.toString())), encoding, mimeType);
  }

  private ResponseData(@Nullable byte[] data, @Nullable TextEncodingTypeEnum encoding, @NotNull MimeTypeEnum mimeType) {
    this.data = data;
    this.encoding = encoding;
    this.mimeType = mimeType;
  }

  @Nullable
  public byte[] getData() {
    return data;
  }

  @NotNull
  public MimeTypeEnum getMimeType() {
    return mimeType;
  }

  @Nullable
  public TextEncodingTypeEnum getEncoding() {
    return encoding;
  }

  /**
   * @return the HTTP Content-Type, with the charset for text in a known encoding
   */
  @Nullable
  public String getContentType() {
    return encoding != null ? mimeType + ";charset=" + encoding : mimeType.toString();
  }

  /**
   * @return the hex MD5 digest of the bytes (the ETag), "" without bytes
   */
  @NotNull
  public String getDigest() {
    if (digest == null) {
      digest = data != null ? Digest.createSignature(Digest.createMessageDigest().digest(data)) : "";
    }
    return digest;
  }

  public int getSize() {
    return data != null ? data.length : 0;
  }
}
