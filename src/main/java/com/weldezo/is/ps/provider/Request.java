package com.weldezo.is.ps.provider;

import com.weldezo.is.provider.catalog.ObjectRecord;
import com.weldezo.is.ps.provider.defs.ModifierEnum;
import com.weldezo.is.util.TextEncodingTypeEnum;
import com.weldezo.is.util.text.ParsingException;

import org.jetbrains.annotations.NotNull;

/**
 * A request for a catalog record: the record and the request's modifiers.
 */
public class Request {
    @NotNull
    private final ObjectRecord record;
    @NotNull
    private final ModifierSet globalAttributes;
    @NotNull
    private final TextEncodingTypeEnum responseEncoding;

    public Request(@NotNull ObjectRecord record, @NotNull ModifierSet globalAttributes, @NotNull TextEncodingTypeEnum responseEncoding) {
        this.record = record;
        this.globalAttributes = globalAttributes;
        this.responseEncoding = responseEncoding;
    }

    @NotNull
    public ObjectRecord getRecord() {
        return record;
    }

    @NotNull
    public ModifierSet getGlobalAttributes() {
        return globalAttributes;
    }

    @NotNull
    public TextEncodingTypeEnum getResponseEncoding() {
        return responseEncoding;
    }

    /**
     * @return the record's catalog field the key names, else its catalog's, parsed; the key's default
     *         when neither has the field
     * @throws IllegalStateException when the field holds a value the key can not parse
     */
    public <T> T getCatalogValue(@NotNull ModifierEnum<T> key) {
        String value = record.getFields().get(key.getName());
        if (value == null) {
            value = record.getCatalog().getFields().get(key.getName());
        }
        if (value == null) {
            return key.getDefault();
        }
        try {
            return key.getParser().parse(value);
        } catch (ParsingException e) {
            throw new IllegalStateException("Catalog value " + key + " of " + record.getName() + ": " + e.getMessage(), e);
        }
    }
}
