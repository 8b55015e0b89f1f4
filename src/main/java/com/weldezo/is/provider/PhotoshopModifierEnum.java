package com.weldezo.is.provider;

/**
 * Modifiers of a layered-document (Photoshop) request, one per request key regardless of case
 * (see photoshop.PhotoshopModifierKeyConverter). Names starting with "I_" are set internally and
 * are never accepted as request keys.
 */
public enum PhotoshopModifierEnum {
  FMT,
  CACHE,
  LAYER,
  ANCHOR,
  ANCHORN,
  SIZE,
  SIZEN,
  CROP,
  CROPN,
  FLIP,
  ROTATE,
  OPAC,
  HIDE,
  SHOW,
  CLIPPATH,
  CLIPXPATH,
  MASK,
  MASKUSE,
  EFFECT,
  FILTER,
  TEXT,
  COPYFIT,
  I_NET_PATH,
  I_NET_QUERY
}
