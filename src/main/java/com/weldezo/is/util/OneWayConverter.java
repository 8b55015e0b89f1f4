package com.weldezo.is.util;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Converts values of a source type to a destination type.
 *
 * @param <S> source type
 * @param <D> destination type
 */
public abstract class OneWayConverter<S, D> {
  @NotNull
  protected final Class<S> srcClass;
  @NotNull
  protected final Class<D> dstClass;

  protected OneWayConverter(@NotNull Class<S> srcClass, @NotNull Class<D> dstClass) {
    this.srcClass = srcClass;
    this.dstClass = dstClass;
  }

  /**
   * @throws ConversionException if src can not be converted
   */
  public abstract D convert(S src) throws ConversionException;
}
