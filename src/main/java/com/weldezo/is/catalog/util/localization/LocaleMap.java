package com.weldezo.is.catalog.util.localization;

import com.weldezo.is.util.text.Parser;
import com.weldezo.is.util.text.ParsingException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A catalog's map from the locales requests name to the locales its texts are translated into,
 * written as {@code requestLocale=textLocale,...}. A locale the map does not name is used as it is.
 */
public final class LocaleMap {
    public static final LocaleMap EMPTY_LOCALE_MAP = new LocaleMap(Collections.<String, String>emptyMap());

    @NotNull
    private final Map<String, String> textLocales;

    public LocaleMap(@NotNull Map<String, String> textLocales) {
        this.textLocales = textLocales;
    }

    /**
     * @return the locale of the translations to show for the request locale
     */
    @NotNull
    public String getTextLocale(@NotNull String locale) {
        String textLocale = textLocales.get(locale);
        return textLocale != null ? textLocale : locale;
    }

    @NotNull
    public static Parser<LocaleMap> localeMapParser() {
        return PARSER;
    }

    private static final Parser<LocaleMap> PARSER = new Parser<LocaleMap>() {
        public LocaleMap parse(String value) throws ParsingException {
            Map<String, String> textLocales = new LinkedHashMap<String, String>();
            for (String entry : value.split(",")) {
                if (entry.trim().isEmpty()) {
                    continue;
                }
                int eq = entry.indexOf('=');
                if (eq < 0) {
                    throw new ParsingException(4, "locale map entry without '=': " + entry, null);
                }
                textLocales.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
            return new LocaleMap(textLocales);
        }
    };
}
