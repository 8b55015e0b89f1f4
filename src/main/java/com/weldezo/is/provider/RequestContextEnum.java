package com.weldezo.is.provider;

/**
 * The kind of request catalog rules are applied for.
 */
public enum RequestContextEnum {
  IS,
  IR,
  PHOTOSHOP
}
