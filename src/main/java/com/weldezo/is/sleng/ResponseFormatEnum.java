package com.weldezo.is.sleng;

/**
 * Formats a response can be asked for. photoshop.Util maps each one to a MIME type and checks at
 * class load that every constant is mapped.
 */
public enum ResponseFormatEnum {
  GIF,
  JPEG,
  PJPEG,
  PNG,
  PNG8,
  TIF,
  EPS,
  PTIF,
  SWF,
  SWF3,
  XML,
  PCX,
  DEFLATE,
  PROPS,
  HTML,
  JAVA_SCRIPT,
  PDF,
  SIMPLE,
  F4M,
  M3U8,
  PSD,
  WEBP
}
