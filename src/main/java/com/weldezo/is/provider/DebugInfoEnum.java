package com.weldezo.is.provider;

/**
 * The "debug_info" modifier: ERROR asks for the error itself rather than the catalog's error image.
 */
public enum DebugInfoEnum {
  NONE,
  ERROR
}
