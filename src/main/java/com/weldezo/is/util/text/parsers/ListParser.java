package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits text at separator characters and parses each item. Empty items are dropped, so "a,,b"
 * gives two items and "" none.
 */
public final class ListParser<T> implements Parser<List<T>> {
  @NotNull
  private final Parser<T> itemParser;
  @NotNull
  private final String separators;

  /**
   * Items are separated by ','.
   */
  @NotNull
  public static <T> Parser<List<T>> listParser(@NotNull Parser<T> itemParser) {
    return new ListParser<T>(itemParser, ",");
  }

  /**
   * Every character of separatorChars and of extraChars separates items.
   */
  @NotNull
  public static <T> Parser<List<T>> listParser(@NotNull Parser<T> itemParser, @NotNull String separatorChars,
                                               @NotNull String extraChars) {
    return new ListParser<T>(itemParser, separatorChars + extraChars);
  }

  private ListParser(@NotNull Parser<T> itemParser, @NotNull String separators) {
    this.itemParser = itemParser;
    this.separators = separators;
  }

  @Override
  @NotNull
  public List<T> parse(String value) throws ParsingException {
    final List<T> result = new ArrayList<T>();
    int start = 0;
    for (int i = 0; i <= value.length(); i++) {
      if (i == value.length() || separators.indexOf(value.charAt(i)) >= 0) {
        if (i > start) {
          result.add(itemParser.parse(value.substring(start, i)));
        }
        start = i + 1;
      }
    }
    return result;
  }
}
