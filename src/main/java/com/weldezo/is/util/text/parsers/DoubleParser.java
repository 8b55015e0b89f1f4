package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Parses decimal numbers with a dot before the fraction, whatever the locale, and an optional
 * exponent. Other text fails with code 4.
 */
public final class DoubleParser implements Parser<Double> {
  private static final Pattern NUMBER = Pattern.compile("[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][+-]?[0-9]+)?");

  public static final Parser<Double> DEFAULT = new DoubleParser(false);
  /**
   * Also rejects negative values, with code 6.
   */
  public static final Parser<Double> POSITIVE = new DoubleParser(true);

  private final boolean positive;

  private DoubleParser(boolean positive) {
    this.positive = positive;
  }

  @Override
  @NotNull
  public Double parse(String value) throws ParsingException {
    if (value == null || !NUMBER.matcher(value).matches()) {
      throw new ParsingException(4, value + " is not a valid number", null);
    }
    final double result = Double.parseDouble(value);
    if (positive && result < 0.0) {
      throw new ParsingException(6, value + " is negative", null);
    }
    return result;
  }
}
