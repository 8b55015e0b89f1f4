package com.weldezo.is.util.text;

/**
 * Turns text into a value.
 */
public interface Parser<T> {
  T parse(String value) throws ParsingException;
}
