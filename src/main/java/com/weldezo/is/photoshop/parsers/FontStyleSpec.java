/*
 * Holds one font style chosen for a text layer.
 */
package com.weldezo.is.photoshop.parsers;

import org.jetbrains.annotations.NotNull;

/**
 * A text layer's font style modifier.
 */
public class FontStyleSpec {
  @NotNull
  private final FontStyleEnum fontStyle;

  public FontStyleSpec(@NotNull FontStyleEnum fontStyle) {
    this.fontStyle = fontStyle;
  }

  @NotNull
  public FontStyleEnum getFontStyle() {
    return fontStyle;
  }

  @Override
  public String toString() {
    // Prints the style's constant name, e.g. ITALIC.
    return fontStyle.toString();
  }
}
