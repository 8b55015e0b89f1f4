package com.weldezo.is.provider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a raw request query at '&amp;' into its parts: {@code key=value} modifiers,
 * {@code $name=value} variables and {@code $name$} macros. Keys and values are URL-decoded; a part
 * whose escapes are malformed is kept as written, so parsing never fails. Image serving, image
 * rendering and layered-document requests share this syntax.
 */
public final class QueryParser {
  private static final QueryParser INSTANCE = new QueryParser();

  @NotNull
  public static QueryParser queryParser() {
    return INSTANCE;
  }

  @NotNull
  public static QueryParser irQueryParser() {
    return INSTANCE;
  }

  @NotNull
  public static QueryParser photoshopQueryParser() {
    return INSTANCE;
  }

  private QueryParser() {
  }

  @NotNull
  public Query parse(@NotNull String query) {
    final List<QueryModifier> modifiers = new ArrayList<QueryModifier>();
    for (String part : query.split("&")) {
      if (part.isEmpty()) {
        continue;
      }
      final int equals = part.indexOf('=');
      final String key = decode(equals < 0 ? part : part.substring(0, equals));
      final String value = equals < 0 ? "" : decode(part.substring(equals + 1));
      final QueryModifierType type;
      if (key.length() > 1 && key.startsWith("$") && key.endsWith("$") && equals < 0) {
        type = QueryModifierType.MACRO;
      } else if (key.startsWith("$")) {
        type = QueryModifierType.VARIABLE;
      } else {
        type = QueryModifierType.MODIFIER;
      }
      modifiers.add(QueryModifier.queryModifier(type, key, value));
    }
    return new Query(modifiers);
  }

  @NotNull
  private static String decode(@NotNull String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    } catch (IllegalArgumentException e) {
      return text;
    }
  }
}
