package com.weldezo.is.sleng.ir;

/**
 * Kinds of vignette: a flat vignette or a 3-D one.
 */
public enum VignetteTypeEnum {
    VNT,
    V3D
}
