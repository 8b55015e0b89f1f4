package com.weldezo.is.sleng.ir;

/**
 * The state of a 3-D image-rendering session that a layer can be rendered from.
 */
public interface RenderState {
}
