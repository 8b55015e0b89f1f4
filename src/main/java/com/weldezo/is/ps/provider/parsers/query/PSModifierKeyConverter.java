package com.weldezo.is.ps.provider.parsers.query;

import com.weldezo.is.provider.PSModifierEnum;
import com.weldezo.is.util.converters.NullableConverter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.Nullable;

/**
 * Maps request modifier keys to PSModifierEnum values without regard to case, and maps them back
 * to lowercase names. Unknown keys give null.
 */
public class PSModifierKeyConverter extends NullableConverter<String, PSModifierEnum> {
    public static NullableConverter<String, PSModifierEnum> psModifierKeyConverter() {
        return INSTANCE;
    }

    @Override
    @Nullable
    public PSModifierEnum convert(@Nullable final String value) {
        if (value != null) return MAP.get(value.toUpperCase());
        else return null;
    }

    @Override
    @Nullable
    public String revert(@Nullable final PSModifierEnum src) throws ConversionException {
        if (src != null) return src.toString().toLowerCase();
        else return null;
    }

    private PSModifierKeyConverter() {
        super(String.class, PSModifierEnum.class);
    }

    private static final NullableConverter<String, PSModifierEnum> INSTANCE = new PSModifierKeyConverter();

    private final Map<String, PSModifierEnum> MAP = Collections.unmodifiableMap(new HashMap<String, PSModifierEnum>() {
        {
            // internal modifiers (prefixed "I_") are not accepted as keys
            for (PSModifierEnum key : PSModifierEnum.values()) {
                if (!key.name().startsWith("I_")) put(key.name(), key);
            }
        }
    });
}
