/*
 * Identity parser; stringParser hands out one shared instance.
 */
package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;

import org.jetbrains.annotations.NotNull;

/**
 * Parser that returns the text unchanged.
 */
public final class StringParser implements Parser<String> {
  private static final Parser<String> INSTANCE = new StringParser();

  @NotNull
  public static Parser<String> stringParser() {
    return INSTANCE;
  }

  private StringParser() {
  }

  @Override
  public String parse(String value) {
    // Null comes back as null, without an exception.
    return value;
  }
}
