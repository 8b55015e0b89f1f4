package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.provider.PSModifierEnum;
import com.weldezo.is.provider.QueryModifier;
import com.weldezo.is.provider.QueryModifierType;
import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.ps.provider.ModifierSet;
import com.weldezo.is.ps.provider.Request;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.util.TextEncodingTypeEnum;
import com.weldezo.is.util.text.ModifierParsingException;
import com.weldezo.is.util.text.ParsingException;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.weldezo.is.provider.QueryParser.queryParser;
import static com.weldezo.is.ps.provider.parsers.query.PSModifierKeyConverter.psModifierKeyConverter;

/**
 * Builds the requests of a media set response: the request itself, from its query, and one per
 * record the set names.
 */
public class FvctxRequestBuilder {
    /**
     * The modifier each request key sets; keys not listed (CACHE) set none.
     */
    private static final Map<PSModifierEnum, ModifierEnum<?>> MODIFIERS = new EnumMap<PSModifierEnum, ModifierEnum<?>>(PSModifierEnum.class);

    static {
        MODIFIERS.put(PSModifierEnum.REQ, ModifierEnum.REQ);
        MODIFIERS.put(PSModifierEnum.FMT, ModifierEnum.FMT);
        MODIFIERS.put(PSModifierEnum.LOCALE, ModifierEnum.LOCALE);
        MODIFIERS.put(PSModifierEnum.LABELKEY, ModifierEnum.LABELKEY);
        MODIFIERS.put(PSModifierEnum.ID, ModifierEnum.ID);
        MODIFIERS.put(PSModifierEnum.HANDLER, ModifierEnum.HANDLER);
    }

    /**
     * @return the request for the record the net path names, with the modifiers of the query; the
     *         locale is "" unless the query names one
     * @throws ModifierParsingException when a modifier's value does not parse
     */
    @NotNull
    public Request createRequest(@NotNull ObjectRecord record, @NotNull String netPath, @NotNull String netQuery) throws ParsingException {
        ModifierSet attributes = new ModifierSet();
        attributes.put(ModifierEnum.LOCALE, "");
        for (QueryModifier modifier : queryParser().parse(netQuery).getModifiers()) {
            if (modifier.getType() == QueryModifierType.MODIFIER) {
                PSModifierEnum key = psModifierKeyConverter().convert(modifier.getKey());
                ModifierEnum<?> attribute = key != null ? MODIFIERS.get(key) : null;
                if (attribute != null) {
                    put(attributes, attribute, modifier.getValue());
                }
            }
        }
        return createRequest(attributes, record, netPath, netQuery);
    }

    /**
     * @param parent  the request whose modifiers the new one takes; null for none
     * @param netPath the net path the record is listed by
     */
    @NotNull
    public Request createRequest(@Nullable Request parent, @NotNull ObjectRecord record, @NotNull String netPath) {
        ModifierSet attributes = parent != null ? new ModifierSet(parent.getGlobalAttributes()) : new ModifierSet();
        return createRequest(attributes, record, netPath, "");
    }

    @NotNull
    private Request createRequest(@NotNull ModifierSet attributes, @NotNull ObjectRecord record, @NotNull String netPath, @NotNull String netQuery) {
        attributes.put(ModifierEnum.I_NET_PATH, netPath);
        attributes.put(ModifierEnum.I_NET_QUERY, netQuery);
        return new Request(record, attributes, TextEncodingTypeEnum.UTF_8);
    }

    private static <T> void put(@NotNull ModifierSet attributes, @NotNull ModifierEnum<T> key, @NotNull String value) throws ParsingException {
        try {
            attributes.put(key, key.getParser().parse(value));
        } catch (ParsingException e) {
            throw new ModifierParsingException(e.getCode(), key + "=" + value + ": " + e.getMessage(), e);
        }
    }
}
