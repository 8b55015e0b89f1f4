package com.weldezo.is.util.converters;

import java.util.regex.Pattern;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Passes strings that match a regular expression as a whole, and refuses others.
 */
public final class RestrictedStringConverter extends NullableConverter<String, String> {
  @NotNull
  private final Pattern pattern;

  private RestrictedStringConverter(@NotNull Pattern pattern) {
    super(String.class, String.class);
    this.pattern = pattern;
  }

  @NotNull
  public static RestrictedStringConverter restrictedStringConverter(@NotNull String regex) {
    return new RestrictedStringConverter(Pattern.compile(regex));
  }

  /**
   * @return src, or null for null
   * @throws ConversionException if src does not match
   */
  @Override
  public String convert(String src) throws ConversionException {
    if (src != null && !pattern.matcher(src).matches()) {
      throw new ConversionException("Invalid value: " + src);
    }
    return src;
  }
}
