package com.weldezo.is.sleng.ir;

/**
 * What a 3-D render writes: the rendered image, or the mask of the selected object.
 */
public enum RenderMaskEnum {
    IMAGE,
    OBJECT_MASK
}
