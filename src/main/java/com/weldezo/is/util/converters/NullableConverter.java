package com.weldezo.is.util.converters;

import com.weldezo.is.util.Converter;

import org.jetbrains.annotations.NotNull;

/**
 * Converter whose convert and revert may take and return null.
 */
public abstract class NullableConverter<S, D> extends Converter<S, D> {
  protected NullableConverter(@NotNull Class<S> srcClass, @NotNull Class<D> dstClass) {
    super(srcClass, dstClass);
  }
}
