package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jetbrains.annotations.NotNull;

/**
 * URL-decodes text as UTF-8 (%XX escapes, '+' for a blank) and hands the result to a delegate.
 * Malformed escapes fail with code 4.
 */
public final class URLDecodeParser<T> implements Parser<T> {
  @NotNull
  private final Parser<T> delegate;

  @NotNull
  public static <T> Parser<T> create(@NotNull Parser<T> delegate) {
    return new URLDecodeParser<T>(delegate);
  }

  private URLDecodeParser(@NotNull Parser<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public T parse(String value) throws ParsingException {
    final String decoded;
    try {
      decoded = URLDecoder.decode(value, "UTF-8");
    } catch (IllegalArgumentException e) {
      throw new ParsingException(4, value + " is not validly URL-encoded", e);
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
    return delegate.parse(decoded);
  }
}
