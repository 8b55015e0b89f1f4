package com.weldezo.is.catalog.util.localization;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A text with translations: the text shown by default, and per locale the text shown instead.
 * Written out as {@code default^loc=<locale>^<translation>...}, one marker per translation.
 */
public class LocalizedText {
  @NotNull
  private final String defaultText;
  /**
   * Locale to translation, in the order the translations were written.
   */
  @NotNull
  private final Map<String, String> translations;

  public LocalizedText(@NotNull String defaultText, @NotNull Map<String, String> translations) {
    this.defaultText = defaultText;
    this.translations = new LinkedHashMap<String, String>(translations);
  }

  /**
   * @return the translation into the locale, or the default text when there is none
   */
  @NotNull
  public String getText(@NotNull String locale) {
    String translation = translations.get(locale);
    return translation != null ? translation : defaultText;
  }

  /**
   * @return the text as it was written: the default text followed by each translation's marker
   */
  @NotNull
  public String buildOriginalText() {
    final StringBuilder result = new StringBuilder(defaultText);
    for (Map.Entry<String, String> entry : translations.entrySet()) {
      result.append("^loc=").append(entry.getKey()).append('^').append(entry.getValue());
    }
    return result.toString();
  }
}
