package com.weldezo.is.provider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of a "req" modifier: the request type, the text format of its answer and a version.
 */
public final class RequestTypeSpec {
  @NotNull
  public final RequestTypeEnum type;
  /**
   * The text format asked for, or null when the request names none.
   */
  @Nullable
  public final TextResponseTypeEnum format;
  /**
   * The version of the answer's layout asked for, 0 when the request names none.
   */
  public final int version;

  /**
   * @return the spec of a request without "req": an image
   */
  @NotNull
  public static RequestTypeSpec requestTypeSpec() {
    return requestTypeSpec(RequestTypeEnum.IMG, null, 0);
  }

  @NotNull
  public static RequestTypeSpec requestTypeSpec(@NotNull RequestTypeEnum type, @Nullable TextResponseTypeEnum format, int version) {
    return new RequestTypeSpec(type, format, version);
  }

  private RequestTypeSpec(@NotNull RequestTypeEnum type, @Nullable TextResponseTypeEnum format, int version) {
    this.type = type;
    this.format = format;
    this.version = version;
  }

  @Override
  public String toString() {
    return type + (format != null ? "," + format : "") + (version != 0 ? "," + version : "");
  }
}
