/*
 * Holds one font weight chosen for a text layer.
 */
package com.weldezo.is.photoshop.parsers;

import org.jetbrains.annotations.NotNull;

/**
 * A text layer's font weight modifier.
 */
public class FontWeightSpec {
  @NotNull
  private final FontWeightEnum fontWeight;

  public FontWeightSpec(@NotNull FontWeightEnum fontWeight) {
    this.fontWeight = fontWeight;
  }

  @NotNull
  public FontWeightEnum getFontWeight() {
    return fontWeight;
  }

  @Override
  public String toString() {
    // Prints the weight's constant name, as its toString gives it.
    return fontWeight.toString();
  }
}
