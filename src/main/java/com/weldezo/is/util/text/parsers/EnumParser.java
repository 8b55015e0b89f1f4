/*
 * Turns text into a constant of one enum type by case-insensitive name and, when enabled, by
 * decimal ordinal. Names are tried before ordinals, and every other input, null included, ends in
 * the code 4 exception.
 */
package com.weldezo.is.util.text.parsers;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Parses enum constants by name, ignoring case, and optionally by ordinal. Other text fails with
 * code 4.
 */
public final class EnumParser<T extends Enum<T>> implements Parser<T> {
  @NotNull
  private final Class<T> enumClass;
  private final boolean supportsOrdinals;

  @NotNull
  public static <T extends Enum<T>> Parser<T> enumParser(@NotNull Class<T> enumClass, boolean supportsOrdinals) {
    return new EnumParser<T>(enumClass, supportsOrdinals);
  }

  private EnumParser(@NotNull Class<T> enumClass, boolean supportsOrdinals) {
    this.enumClass = enumClass;
    this.supportsOrdinals = supportsOrdinals;
  }

  @Override
  @NotNull
  public T parse(String value) throws ParsingException {
    // getEnumConstants lists constants in declaration order, so an index into this array equals
    // the constant's ordinal.
    final T[] constants = enumClass.getEnumConstants();
    if (value != null) {
      for (T constant : constants) {
        // Both sides are upper-cased with Locale.ENGLISH, so the match does not depend on the
        // default locale's case rules.
        if (constant.name().toUpperCase(Locale.ENGLISH).equals(value.toUpperCase(Locale.ENGLISH))) {
          return constant;
        }
      }
      // At most nine digits and no sign, so parseInt cannot overflow and negatives never match.
      // With four constants, "3" gives the last one and "4" falls through to the exception.
      if (supportsOrdinals && value.matches("[0-9]{1,9}")) {
        final int ordinal = Integer.parseInt(value);
        if (ordinal < constants.length) {
          return constants[ordinal];
        }
      }
    }
    throw new ParsingException(4, value + " is not a valid " + enumClass.getSimpleName(), null);
  }
}
