package com.weldezo.is.photoshop.parsers;

/**
 * How a layer is blended onto the layers below it.
 */
public enum PhotoshopBlendModeEnum {
  NORMAL,
  MULTIPLY,
  SCREEN,
  OVERLAY
}
