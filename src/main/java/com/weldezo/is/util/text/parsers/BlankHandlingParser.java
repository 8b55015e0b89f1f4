package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Returns a fixed value for null or blank text (only whitespace) and hands other text to a
 * delegate.
 */
public class BlankHandlingParser<T> implements Parser<T> {
  @NotNull
  private final Parser<T> delegate;
  @Nullable
  private final T blankValue;

  public BlankHandlingParser(@NotNull Parser<T> delegate, @Nullable T blankValue) {
    this.delegate = delegate;
    this.blankValue = blankValue;
  }

  @Override
  public T parse(String value) throws ParsingException {
    return value == null || value.trim().isEmpty() ? blankValue : delegate.parse(value);
  }
}
