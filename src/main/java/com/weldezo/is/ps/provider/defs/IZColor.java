package com.weldezo.is.ps.provider.defs;

/**
 * A color modifier value. Requests only store and hand it on; nothing here reads inside it.
 */
public final class IZColor {
}
