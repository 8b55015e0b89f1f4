package com.weldezo.is.ps.provider.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;

/**
 * Checks and normalizes decoded request paths: runs of '/' become one, and a path with a "." or
 * ".." segment or a control character is refused, so no path can leave the tree it names.
 */
public final class SourcePathConverter implements Parser<String> {
  private static final SourcePathConverter INSTANCE = new SourcePathConverter();

  /**
   * @return the parser of a net path (the path within the servlet's mapping)
   */
  @NotNull
  public static Parser<String> netPathParser() {
    return INSTANCE;
  }

  /**
   * @return the parser of a whole request URI
   */
  @NotNull
  public static Parser<String> sourcePathParser() {
    return INSTANCE;
  }

  private SourcePathConverter() {
  }

  @NotNull
  public String parse(String value) throws ParsingException {
    for (String segment : value.split("/")) {
      if (segment.equals(".") || segment.equals("..")) {
        throw new ParsingException(4, "Path '" + value + "' has a relative segment", null);
      }
    }
    for (int i = 0; i < value.length(); i++) {
      if (Character.isISOControl(value.charAt(i))) {
        throw new ParsingException(4, "Path '" + value + "' has a control character", null);
      }
    }
    return value.replaceAll("/{2,}", "/");
  }
}
