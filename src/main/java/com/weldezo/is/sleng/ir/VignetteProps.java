/*
 * Immutable record of vignette metadata, built through a mutable Builder. vignettePropsBuilder
 * returns an empty builder, callers assign its public fields directly, and getProduct copies those
 * fields into a new instance. The resolutions default to Option.none(), type and name default to
 * null, and schema defaults to 0.
 */
package com.weldezo.is.sleng.ir;

import com.weldezo.is.util.callbacks.Option;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an image file tells of the vignette it holds; all empty for a plain image.
 */
public final class VignetteProps {
    /**
     * Null unless set on the builder, which is the case for a plain image.
     */
    @Nullable
    private final VignetteTypeEnum type;

    @NotNull
    private final Option<Double> minResolution;

    @NotNull
    private final Option<Double> maxResolution;

    @NotNull
    private final Option<Double> avgResolution;

    @Nullable
    private final String name;

    /**
     * Zero unless set on the builder.
     */
    private final int schema;

    private VignetteProps(Builder builder) {
        this.type = builder.type;
        this.minResolution = builder.minResolution;
        this.maxResolution = builder.maxResolution;
        this.avgResolution = builder.avgResolution;
        this.name = builder.name;
        this.schema = builder.schema;
    }

    @NotNull
    public static Builder vignettePropsBuilder() {
        return new Builder();
    }

    @Nullable
    public VignetteTypeEnum getType() {
        return type;
    }

    @NotNull
    public Option<Double> getMinResolution() {
        return minResolution;
    }

    @NotNull
    public Option<Double> getMaxResolution() {
        return maxResolution;
    }

    @NotNull
    public Option<Double> getAvgResolution() {
        return avgResolution;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int getSchema() {
        return schema;
    }

    /**
     * The fields are public and reassignable, so one builder can yield several products. Each
     * getProduct copies the current values, so reassigning a builder field afterwards leaves
     * products already built unchanged.
     */
    public static final class Builder {
        public VignetteTypeEnum type;
        public Option<Double> minResolution = Option.none();
        public Option<Double> maxResolution = Option.none();
        public Option<Double> avgResolution = Option.none();
        public String name;
        public int schema;

        private Builder() {
        }

        @NotNull
        public VignetteProps getProduct() {
            return new VignetteProps(this);
        }
    }
}
