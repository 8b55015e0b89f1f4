package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Parses decimal long values. Text that is not a whole number fails with code 4, a whole number
 * outside the long range with code 6.
 */
public final class LongParser implements Parser<Long> {
  /**
   * Accepts an optional sign.
   */
  public static final Parser<Long> DEFAULT = new LongParser(Pattern.compile("[+-]?[0-9]+"));
  /**
   * Accepts digits only, no sign.
   */
  public static final Parser<Long> NONNEGATIVE = new LongParser(Pattern.compile("[0-9]+"));

  @NotNull
  private final Pattern pattern;

  private LongParser(@NotNull Pattern pattern) {
    this.pattern = pattern;
  }

  @Override
  @NotNull
  public Long parse(String value) throws ParsingException {
    if (value == null || !pattern.matcher(value).matches()) {
      throw new ParsingException(4, value + " is not a valid whole number", null);
    }
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      throw new ParsingException(6, value + " is out of the long range", e);
    }
  }
}
