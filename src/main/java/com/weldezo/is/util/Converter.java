package com.weldezo.is.util;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Converter that may also convert back. Subclasses that only convert one way need not override
 * revert.
 *
 * @param <S> source type
 * @param <D> destination type
 */
public abstract class Converter<S, D> extends OneWayConverter<S, D> {
  protected Converter(@NotNull Class<S> srcClass, @NotNull Class<D> dstClass) {
    super(srcClass, dstClass);
  }

  /**
   * Converts a destination value back to its source value.
   *
   * @throws UnsupportedOperationException unless overridden
   */
  public S revert(D dst) throws ConversionException {
    throw new UnsupportedOperationException("Converter to " + dstClass.getName() + " can not revert");
  }
}
