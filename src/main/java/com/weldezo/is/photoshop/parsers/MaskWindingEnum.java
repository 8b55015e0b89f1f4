package com.weldezo.is.photoshop.parsers;

/**
 * The fill rule of a vector mask.
 */
public enum MaskWindingEnum {
  NON_ZERO,
  EVEN_ODD
}
