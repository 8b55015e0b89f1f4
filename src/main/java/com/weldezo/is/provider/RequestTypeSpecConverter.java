/*
 * Turns a req value into a RequestTypeSpec. The first comma-separated part picks the type. Each
 * later part is read as a version when it is one to nine digits, and otherwise as a format. A name
 * matching no constant throws a ModifierParsingException with code 4.
 */
package com.weldezo.is.provider;

import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Parses "type[,format][,version]", e.g. "img", "validate,json" or "set,xml,1". The type is a
 * RequestTypeEnum name without its underscores ("mbrset"), the format a TextResponseTypeEnum name,
 * the version a number; case does not matter.
 */
public final class RequestTypeSpecConverter implements Parser<RequestTypeSpec> {
  private static final RequestTypeSpecConverter INSTANCE = new RequestTypeSpecConverter();

  @NotNull
  public static Parser<RequestTypeSpec> requestTypeSpecParser() {
    return INSTANCE;
  }

  private RequestTypeSpecConverter() {
  }

  @NotNull
  public RequestTypeSpec parse(String value) throws ParsingException {
    // The -1 limit keeps empty trailing parts, so "img," yields an empty part that matches no
    // format and fails instead of being dropped.
    final String[] parts = value.split(",", -1);
    final RequestTypeEnum type = find(RequestTypeEnum.values(), parts[0], value);
    TextResponseTypeEnum format = null;
    int version = 0;
    for (int i = 1; i < parts.length; i++) {
      if (parts[i].matches("[0-9]{1,9}")) {
        version = Integer.parseInt(parts[i]);
      } else {
        format = find(TextResponseTypeEnum.values(), parts[i], value);
      }
    }
    return RequestTypeSpec.requestTypeSpec(type, format, version);
  }

  private static <E extends Enum<E>> E find(E[] constants, String name, String value) throws ParsingException {
    final String key = name.trim().toUpperCase(Locale.ROOT);
    for (E constant : constants) {
      // Underscores are removed from the constant's name before comparing, so "mbrset" matches
      // MBR_SET. The key was already trimmed and upper-cased in the root locale.
      if (constant.name().replace("_", "").equals(key)) {
        return constant;
      }
    }
    throw new ModifierParsingException(4, "Invalid value '" + value + "' for req", null);
  }
}
