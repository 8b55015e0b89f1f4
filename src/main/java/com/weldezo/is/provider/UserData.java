package com.weldezo.is.provider;

import com.weldezo.is.catalog.util.localization.LocalizedText;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An image record's user data: its text as written, and the key=value properties read from it.
 */
public class UserData {
  @NotNull
  public final Map<String, LocalizedText> props;
  @NotNull
  public final LocalizedText unformatted;

  public UserData(@NotNull Map<String, LocalizedText> props, @NotNull LocalizedText unformatted) {
    this.props = props;
    this.unformatted = unformatted;
  }
}
