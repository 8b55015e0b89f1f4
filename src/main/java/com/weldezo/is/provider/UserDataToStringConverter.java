/*
 * Converts UserData to a single string: with no props it returns the rebuilt original text of the
 * unformatted part, otherwise it writes one key=value line per prop, in the order given by
 * CollectionUtil.treeMap(src.props), and trims the final newline. A single shared instance is
 * handed out by the static accessor.
 */
package com.weldezo.is.provider;

import com.weldezo.is.catalog.util.localization.LocalizedText;
import com.weldezo.is.util.OneWayConverter;
import com.weldezo.is.util.collections.CollectionUtil;

import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

public class UserDataToStringConverter extends OneWayConverter<UserData, String> {

    private static final UserDataToStringConverter INSTANCE = new UserDataToStringConverter();

    @NotNull
    public static OneWayConverter<UserData, String> userDataToStringConverter() {
        return INSTANCE;
    }

    @NotNull
    @Override
    public String convert(@NotNull UserData src) throws ConversionException {
        if (src.props.isEmpty())
            return src.unformatted.buildOriginalText();
        else {
            StringBuilder result = new StringBuilder();
            for (Map.Entry<String, LocalizedText> entry : CollectionUtil.treeMap(src.props).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().buildOriginalText();
                result.append(key).append('=').append(value).append('\n');
            }
            // Drops the trailing newline; props is non-empty here, so at least one line exists,
            // e.g. "a=1\nb=2\n" becomes "a=1\nb=2".
            result.setLength(result.length() - 1);
            return result.toString();
        }
    }

    private UserDataToStringConverter() {
        super(UserData.class, String.class);
    }

}
