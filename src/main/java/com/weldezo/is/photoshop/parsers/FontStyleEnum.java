package com.weldezo.is.photoshop.parsers;

/**
 * Font styles a text layer can ask for.
 */
public enum FontStyleEnum {
  REGULAR,
  ITALIC
}
