package com.weldezo.is.ps.provider.defs;

/**
 * How a layer is mirrored: not at all, left-right, up-down, or both.
 */
public enum FlipEnum {
  NONE,
  LR,
  UD,
  UDLR
}
