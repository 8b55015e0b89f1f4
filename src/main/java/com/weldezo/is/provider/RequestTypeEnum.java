package com.weldezo.is.provider;

/**
 * Request types, as the "req" modifier names them (see RequestTypeSpecConverter).
 */
public enum RequestTypeEnum {
  /** the rendered image (the default) */
  IMG,
  TMB,
  MASK,
  TILE,
  RELOAD,
  DECAL,
  OBJECT,
  RESET,
  /** whether the request is valid, as properties */
  VALIDATE,
  /** a media set, as XML or JSON */
  SET,
  /** the multi-bitrate streaming manifest of a media set */
  MBR_SET,
  /** the server properties that may be shown to anybody */
  SAFESERVERPROPS,
  XFL
}
