package com.weldezo.is.provider;

import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parsed request query: its parts in the order written (see QueryParser). Modifier keys match
 * without regard to case, and a modifier given twice counts with its last value.
 */
public final class Query {
  @NotNull
  private final List<QueryModifier> modifiers;

  Query(@NotNull List<QueryModifier> modifiers) {
    this.modifiers = Collections.unmodifiableList(modifiers);
  }

  @NotNull
  public Iterable<QueryModifier> getModifiers() {
    return modifiers;
  }

  /**
   * @return the last value of the modifier, parsed, or defaultValue when the query does not hold it or
   *         its value does not parse
   */
  public <T> T getLastModifier(@NotNull String key, @NotNull Parser<T> parser, T defaultValue) {
    try {
      return parseLastModifier(key, parser, defaultValue);
    } catch (ModifierParsingException e) {
      return defaultValue;
    }
  }

  /**
   * @return the last value of the modifier, parsed, or defaultValue when the query does not hold it
   * @throws ModifierParsingException when the value does not parse
   */
  public <T> T parseLastModifier(@NotNull String key, @NotNull Parser<T> parser, T defaultValue) throws ModifierParsingException {
    final String value = getLastValue(key);
    if (value == null) {
      return defaultValue;
    }
    try {
      return parser.parse(value);
    } catch (ModifierParsingException e) {
      throw e;
    } catch (ParsingException e) {
      throw new ModifierParsingException(e.getCode(), "Invalid value '" + value + "' for " + key + ": " + e.getMessage(), e);
    }
  }

  @Nullable
  private String getLastValue(@NotNull String key) {
    String value = null;
    for (QueryModifier modifier : modifiers) {
      if (modifier.getType() == QueryModifierType.MODIFIER && modifier.getKey().equalsIgnoreCase(key)) {
        value = modifier.getValue();
      }
    }
    return value;
  }

  @Override
  public String toString() {
    return modifiers.toString();
  }
}
