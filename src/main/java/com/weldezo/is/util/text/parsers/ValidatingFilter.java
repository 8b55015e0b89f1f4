/*
 * Guards a delegate parser with a regex that the whole text must match, failing before the
 * delegate is called.
 */
package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Hands text to a delegate only if the whole text matches a pattern; other text fails with code 4.
 */
public final class ValidatingFilter<T> implements Parser<T> {
  @NotNull
  private final Pattern pattern;
  @NotNull
  private final Parser<T> delegate;

  @NotNull
  public static <T> Parser<T> create(@NotNull String regex, @NotNull Parser<T> delegate) {
    // The regex is compiled once, so an invalid pattern throws here at creation.
    return new ValidatingFilter<T>(Pattern.compile(regex), delegate);
  }

  private ValidatingFilter(@NotNull Pattern pattern, @NotNull Parser<T> delegate) {
    this.pattern = pattern;
    this.delegate = delegate;
  }

  @Override
  public T parse(String value) throws ParsingException {
    // matches() needs the whole text to match, so [0-9]+ rejects "12a". Null fails here with code
    // 4 and never reaches the delegate.
    if (value == null || !pattern.matcher(value).matches()) {
      throw new ParsingException(4, value + " does not match " + pattern.pattern(), null);
    }
    return delegate.parse(value);
  }
}
