package com.weldezo.is.provider;

import org.jetbrains.annotations.NotNull;

/**
 * A header a response adds to the HTTP answer, or sets in place of the one the server would send.
 */
public final class HTTPHeader {
  public enum ModPolicy {
    ADD,
    SET
  }

  @NotNull
  private final String name;
  @NotNull
  private final String value;
  @NotNull
  private final ModPolicy modPolicy;

  public HTTPHeader(@NotNull String name, @NotNull String value, @NotNull ModPolicy modPolicy) {
    this.name = name;
    this.value = value;
    this.modPolicy = modPolicy;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getValue() {
    return value;
  }

  @NotNull
  public ModPolicy getModPolicy() {
    return modPolicy;
  }
}
