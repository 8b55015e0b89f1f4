package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;

/**
 * Parses decimal int values, with an optional sign. Text that is not a whole number fails with
 * code 4, a whole number outside the int range with code 6.
 */
public final class IntegerParser implements Parser<Integer> {
  public static final Parser<Integer> DEFAULT = new IntegerParser();

  private IntegerParser() {
  }

  @Override
  @NotNull
  public Integer parse(String value) throws ParsingException {
    final long result = LongParser.DEFAULT.parse(value);
    if (result < Integer.MIN_VALUE || result > Integer.MAX_VALUE) {
      throw new ParsingException(6, value + " is out of the integer range", null);
    }
    return (int) result;
  }
}
