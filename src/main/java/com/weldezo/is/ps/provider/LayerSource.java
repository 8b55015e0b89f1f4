package com.weldezo.is.ps.provider;

/**
 * The layer a mask is taken from. Requests only store and hand it on; nothing here reads inside it.
 */
public final class LayerSource {
}
