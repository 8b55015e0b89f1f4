/*
 * A stateless parser handed out as a single shared instance through debugInfoParser().
 */
package com.weldezo.is.provider;

import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Parses a DebugInfoEnum name, whatever its case.
 */
public final class DebugInfoParser implements Parser<DebugInfoEnum> {
  private static final DebugInfoParser INSTANCE = new DebugInfoParser();

  @NotNull
  public static Parser<DebugInfoEnum> debugInfoParser() {
    return INSTANCE;
  }

  private DebugInfoParser() {
  }

  @NotNull
  public DebugInfoEnum parse(String value) throws ParsingException {
    try {
      // Surrounding blanks and case are ignored, so " Error " parses to ERROR.
      return DebugInfoEnum.valueOf(value.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      // An unknown name such as "verbose" fails with code 4, keeping the enum lookup failure as
      // cause.
      throw new ModifierParsingException(4, "Invalid value '" + value + "' for debug_info", e);
    }
  }
}
