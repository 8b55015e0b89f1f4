package com.weldezo.is.util.text;

import com.weldezo.is.util.text.parsers.IntegerParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed read access to named text parameters.
 */
public abstract class ParamAccess {
  /**
   * @return the parameter's text, or null if it is not present
   */
  @Nullable
  protected abstract String getValue(@NotNull String key);

  public boolean contains(@NotNull String key) {
    return getValue(key) != null;
  }

  /**
   * @throws ParameterException code 4 if the parameter is missing; the parser's ParsingException
   *         if its text is not valid
   */
  public <T> T getCustom(@NotNull String key, @NotNull Parser<T> parser) throws ParameterException {
    final String value = getValue(key);
    if (value == null) {
      throw new ParameterException(4, "missing " + key, null);
    }
    return parser.parse(value);
  }

  public int getAsInt(@NotNull String key) throws ParameterException {
    return getCustom(key, IntegerParser.DEFAULT);
  }
}
