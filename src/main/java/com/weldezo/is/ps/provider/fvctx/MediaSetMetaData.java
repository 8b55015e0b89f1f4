/*
 * Carries the per-set data that MediaSetNodeWriter turns into label, userdata, target and map
 * entries. Instances are built once and only read through getters. The short constructor suits a
 * set with no record data: no targets, maps or user data, only the locale its texts use.
 */
package com.weldezo.is.ps.provider.fvctx;

import com.weldezo.is.catalog.util.localization.LocaleMap;
import com.weldezo.is.provider.UserData;
import com.weldezo.is.provider.ZoomTargets;
import com.weldezo.is.sleng.HotSpot;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a media set response tells of a set besides its items: the set record's zoom targets,
 * image maps and user data, and the locale its texts are shown in.
 */
public final class MediaSetMetaData {
    /**
     * Meta data for a set with nothing to tell. Its user data and map lists are empty, so the
     * writer adds no label, userdata or map for it.
     */
    public static final MediaSetMetaData EMPTY_MEDIA_SET_META_DATA = new MediaSetMetaData(LocaleMap.EMPTY_LOCALE_MAP, "");

    @NotNull
    private final ZoomTargets targets;
    @NotNull
    private final List<HotSpot> maps;
    @NotNull
    private final List<UserData> userData;
    @NotNull
    private final LocaleMap localeMap;
    @NotNull
    private final String locale;

    public MediaSetMetaData(@NotNull LocaleMap localeMap, @NotNull String locale) {
        // Empty lists rather than nulls let addMetaData loop over them without checks.
        this(ZoomTargets.NO_TARGETS, Collections.<HotSpot>emptyList(), Collections.<UserData>emptyList(), localeMap, locale);
    }

    public MediaSetMetaData(@NotNull ZoomTargets targets, @NotNull List<HotSpot> maps, @NotNull List<UserData> userData,
                            @NotNull LocaleMap localeMap, @NotNull String locale) {
        this.targets = targets;
        // Lists are kept as given, not copied, so later changes by the caller show up in the
        // response.
        this.maps = maps;
        this.userData = userData;
        this.localeMap = localeMap;
        this.locale = locale;
    }

    @NotNull
    public ZoomTargets getTargets() {
        return targets;
    }

    @NotNull
    public List<HotSpot> getMaps() {
        return maps;
    }

    @NotNull
    public List<UserData> getUserData() {
        return userData;
    }

    @NotNull
    public LocaleMap getLocaleMap() {
        // beginSet passes this pair to LocaleMap.getTextLocale to choose the label's text locale;
        // the root set uses the writer's constructor arguments instead.
        return localeMap;
    }

    @NotNull
    public String getLocale() {
        return locale;
    }
}
