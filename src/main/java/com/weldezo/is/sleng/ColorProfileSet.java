/*
 * Maps each pixel type to an ICC profile. A Builder collects entries, and getProduct copies them
 * into a separate ColorProfileSet that later builder calls do not change.
 */
package com.weldezo.is.sleng;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A colour profile per pixel type; a pixel type may have none.
 */
public final class ColorProfileSet {
    /**
     * Any pixel type the builder never set, or set to null, gives null from get.
     */
    @NotNull
    private final Map<ColorSpaceEnum, IccProfile> profiles;

    private ColorProfileSet(@NotNull Map<ColorSpaceEnum, IccProfile> profiles) {
        this.profiles = profiles;
    }

    @Nullable
    public IccProfile get(@NotNull ColorSpaceEnum pixelType) {
        return profiles.get(pixelType);
    }

    public static class Builder {
        @NotNull
        private final Map<ColorSpaceEnum, IccProfile> profiles = new EnumMap<ColorSpaceEnum, IccProfile>(ColorSpaceEnum.class);

        /**
         * A null profile is stored as a null entry. Calling set again for the same pixel type
         * replaces the earlier profile.
         */
        public void set(@NotNull ColorSpaceEnum pixelType, @Nullable IccProfile profile) {
            profiles.put(pixelType, profile);
        }

        @NotNull
        public ColorProfileSet getProduct() {
            // Copying the map lets the builder keep taking set calls, or make more products,
            // without changing sets it has already returned.
            return new ColorProfileSet(new EnumMap<ColorSpaceEnum, IccProfile>(profiles));
        }
    }
}
