/*
 * Builds the JSON product from the tree MediaSetNodeWriter collects. Nothing is converted until
 * postProcess, which wraps the root map under a single "set" key and hands it to json-lib.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocaleMap;

import java.util.Collections;

import net.sf.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the response as a JSON object {@code {"set": {...}}}: values as members, lists as arrays.
 */
public class MediaSetNodeJsonWriter extends MediaSetNodeWriter {
    private JSONObject product;

    public MediaSetNodeJsonWriter(int fvctxVersion, @NotNull LocaleMap localeMap, @NotNull String locale, @NotNull String labelKey,
                                  @NotNull MediaSetMetaData metaData, @NotNull MediaSetSetType setType, @NotNull String netPath,
                                  int brochureLimit) {
        super(fvctxVersion, localeMap, locale, labelKey, metaData, setType, netPath, brochureLimit);
    }

    @Override
    public void postProcess() {
        // Must run after the last write, since the tree is copied only here; getProduct returns
        // null before it.
        product = JSONObject.fromObject(Collections.singletonMap("set", getRoot()));
    }

    /**
     * @return a JSONObject
     */
    @NotNull
    @Override
    public Object getProduct() {
        return product;
    }
}
