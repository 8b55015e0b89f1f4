package com.weldezo.is.sleng;

/**
 * The kinds of layer factory an image server hands out: pixel layers, hot-spot layers and geometry-only layers.
 */
public enum LayerFactoryTypeEnum {
    LAYER,
    HOTSPOTS,
    RECT
}
