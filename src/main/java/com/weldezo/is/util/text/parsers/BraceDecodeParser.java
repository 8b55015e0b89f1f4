package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Decodes escapes of the form {XX} (two hex digits, one UTF-8 byte each) and hands the result to a
 * delegate. A '{' that does not start such an escape fails with code 4.
 */
public final class BraceDecodeParser<T> implements Parser<T> {
  @NotNull
  private final Parser<T> delegate;

  /**
   * @param toClass the class of the delegate's result
   */
  @NotNull
  public static <T> Parser<T> create(@NotNull Parser<T> delegate, @NotNull Class<T> toClass) {
    return new BraceDecodeParser<T>(delegate);
  }

  private BraceDecodeParser(@NotNull Parser<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public T parse(String value) throws ParsingException {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream(value.length());
    final StringBuilder result = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      if (c == '{') {
        final int hi = i + 3 < value.length() && value.charAt(i + 3) == '}' ? Character.digit(value.charAt(i + 1), 16) : -1;
        final int lo = hi < 0 ? -1 : Character.digit(value.charAt(i + 2), 16);
        if (lo < 0) {
          throw new ParsingException(4, value + " has an invalid brace escape at " + i, null);
        }
        bytes.write(hi * 16 + lo);
        i += 3;
      } else {
        result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        bytes.reset();
        result.append(c);
      }
    }
    result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    return delegate.parse(result.toString());
  }
}
